/*
 * A 400×50 panel that centres its children with 5-pixel gaps.
 */
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class InputArrayPanel extends JPanel {
  public InputArrayPanel() {
    setLayout(new FlowLayout(FlowLayout.CENTER,5,5));
    setSize(400,50);
  }
}
