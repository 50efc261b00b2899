/*
 * Checks input validation directly on the models and panels, with no applet running. ParamWrapper
 * cells take or refuse text according to the property's type. The DriveMemPanel value field is
 * kept within the chosen size and format, and the location field is read as hex within 32 bits.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The value checks of the Axis Params cells and of the Drive Pn fields. */
class ValueChecksTest {
  static AxisParamTableModel.ParamWrapper cell(int type) {
    Property p = new Property();
    p.type = type;
    p.value = "0";
    // ParamWrapper is an inner class, so it needs an outer AxisParamTableModel instance. The
    // property starts at "0" before any text is set.
    return new AxisParamTableModel().new ParamWrapper(p, true);
  }

  @Test
  void axisParamCellsCheckTextAgainstThePropertyType() {
    AxisParamTableModel.ParamWrapper u = cell(AxisParamTableModel.ParamWrapper.UINT16_TYPE);
    // A refused text returns false and leaves the earlier data in place; the SINT8 cell still
    // reads "-12" after "x".
    assertFalse(u.setData("-1"));
    assertFalse(u.setData("1.5"));
    assertTrue(u.setData("70000"));
    assertEquals("70000", u.getData());
    AxisParamTableModel.ParamWrapper s = cell(AxisParamTableModel.ParamWrapper.SINT8_TYPE);
    assertTrue(s.setData("-12"));
    assertFalse(s.setData("x"));
    assertEquals("-12", s.getData());
    AxisParamTableModel.ParamWrapper d = cell(AxisParamTableModel.ParamWrapper.DOUBLE_TYPE);
    assertTrue(d.setData("1e3"));
    assertFalse(d.setData("one"));
    assertTrue(cell(AxisParamTableModel.ParamWrapper.STRING_TYPE).setData("anything"));
    assertFalse(u.setData(null));
  }

  /**
   * Returns the field text after checkValue, which may replace what was typed.
   */
  static String value(DriveMemPanel d, String text) {
    d.memValTextField.setText(text);
    d.checkValue();
    return d.memValTextField.getText();
  }

  @Test
  void driveValuesStayInTheRangeOfTheSizeAndFormat() {
    DriveMemPanel d = new DriveMemPanel();
    d.memFormatComboBox.setSelectedIndex(DriveMemPanel.SIGNED_INT);
    assertEquals("-32768", value(d, "-32768"));
    // An out-of-range 40000 leaves the last good value, -32768, in the field. Switching the format
    // to unsigned then shows "0".
    assertEquals("-32768", value(d, "40000"));
    d.memFormatComboBox.setSelectedIndex(DriveMemPanel.UNSIGNED_INT);
    assertEquals("0", d.memValTextField.getText());
    assertEquals("65535", value(d, "65535"));
    // Unsigned, both -1 and text that is not a number keep the previous 65535.
    assertEquals("65535", value(d, "-1"));
    assertEquals("65535", value(d, "junk"));
    d.memFormatComboBox.setSelectedIndex(DriveMemPanel.HEX);
    assertEquals("0xff", value(d, "ff"));
    // After size index 1 accepts 0xffffffff, switching the format to signed shows 2147483647
    // instead.
    d.memSizeComboBox.setSelectedIndex(1);
    assertEquals("0xffffffff", value(d, "0xffffffff"));
    d.memFormatComboBox.setSelectedIndex(DriveMemPanel.SIGNED_INT);
    assertEquals("2147483647", d.memValTextField.getText());
  }

  @Test
  void driveLocationIsHexWithinThirtyTwoBits() {
    DriveMemPanel d = new DriveMemPanel();
    d.memLocTextField.setText("1f");
    d.updateLocation();
    assertEquals(0x1f, d.location_);
    assertEquals("0x1f", d.memLocTextField.getText());
    // 0x100000000 needs 33 bits, so both location_ and the field keep 0x1f.
    d.memLocTextField.setText("0x100000000");
    d.updateLocation();
    assertEquals(0x1f, d.location_);
    assertEquals("0x1f", d.memLocTextField.getText());
  }
}
