import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * This is a work-around class for showing a label with a colored background.
 * It paints only the forced background color over its whole area.
 * 
 */

public class ColorLabel extends JLabel {

    public void forceBackground(Color c) {
	c_ = c;
    }

    /**
     * The whole area is filled with c_, so the label's text is never drawn. The caller's color is
     * restored afterwards.
     */
    public void paint(Graphics g) {
	Color c = g.getColor();

	g.setColor(c_);

	// Only the width and height are used, because filling starts at the label's own origin.
	Rectangle r = this.getBounds();
	g.fillRect(0, 0, r.width, r.height);

	g.setColor(c);
    }

    // The forced background color
    Color c_;
}
