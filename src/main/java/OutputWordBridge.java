/**
 * Callback that OutputBitActionListener calls with a bit number and its new state.
 */
interface OutputWordBridge
{
  void updateOutputWord(int bitNo, boolean val);
}
