import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

class IOBit extends JPanel {
    IOBit(boolean isInput, boolean visible) {
        /* Initialize the layout and size. */
        setLayout(null);
        // A fixed size, since each bit is placed by explicit bounds in its panel.
        setSize(22, 52);

        /* Initialize the bit label component.
         * The bit label holds an IO bit position number.
         */
        bitLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        bitLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // This is only a starting label; setBitLabel replaces it with the bit number.
        bitLabel.setText("16");
        bitLabel.setBounds(1, 4, 18, 16);

        add(bitLabel);

        /* Use the proper icons for toggling states for input or output IO.
         */

		Icon iconImage;
		Icon iconImageClicked;

		// Inputs and outputs use different icon pairs; the first is shown when off, the second
		// when on.
		if (isInput) {
			iconImage = new ImageIcon( IOBit.class.getResource("img/io_light_f02.gif"));
			iconImageClicked = new ImageIcon( IOBit.class.getResource("img/io_light_f01.gif"));
		}
		else {
			iconImage = new ImageIcon( IOBit.class.getResource("img/io_light_f04.gif"));
			iconImageClicked = new ImageIcon( IOBit.class.getResource("img/io_light_f03.gif"));
		}

        /* Initialize the button.
         */
		bitButton = new JToggleButton(iconImage);
        bitButton.setSelectedIcon(iconImageClicked);
        // Disabled buttons keep the normal icons, so input bits still show their state.
        bitButton.setDisabledIcon(iconImage);
        bitButton.setDisabledSelectedIcon(iconImageClicked);
		bitButton.setBounds   ( 1, 24, 18, 18 );
		bitButton.setBorderPainted(false);
		bitButton.setFocusPainted(false);
		bitButton.setOpaque(false);


        // A hidden bit still has a button, so setState and getState work for it.
        if(visible)
            add(bitButton);

        /* Disable the IO button for input IO widgets. */
        if (isInput)
            bitButton.setEnabled(false);
    }

    void setBitLabel(String Label) {    // Upper part
        bitLabel.setText(Label);
    }

    String getBitLable() {
        return bitLabel.getText();
    }

    void setState(boolean b_state) {
        bitButton.setSelected(b_state);
    }

    boolean getState() {
        return bitButton.isSelected();
    }

    void addActionListener(ActionListener listener){
        bitButton.addActionListener(listener);
    }

    void removeActionListener(ActionListener listener){
        bitButton.removeActionListener(listener);
    }

    // Bit position label
    JLabel bitLabel = new JLabel();

	// Light On/Off
    JToggleButton bitButton;
}
