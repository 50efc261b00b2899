import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Holds the local "bit number" and the IO bit it belongs to, and passes the bit's state
// to the bridge that updates the corresponding output word.
class OutputBitActionListener implements ActionListener
{
  /**
   * Index of this bit within its output word.
   */
  int bitNo_;
  OutputWordBridge bridge_;
  IOBit ioBit_;

  OutputBitActionListener(int bitNo, IOBit ioBit, OutputWordBridge bridge)
  {
    super();
    bitNo_ = bitNo;
    bridge_ = bridge;
    ioBit_ = ioBit;
  }

  /**
   * Reads the bit's current state and passes it on with the bit index.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Only update the value if we have a "parent" and we've been initialized
    if( bridge_ == null || ioBit_ == null )
      return;
    // The state is read when the event fires, not when the listener is built.
    boolean state = ioBit_.getState();

    bridge_.updateOutputWord(bitNo_, state);
  }
}
