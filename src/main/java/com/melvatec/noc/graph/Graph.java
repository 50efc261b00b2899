package com.melvatec.noc.graph;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The <code>Graph</code> class provides a viewable area, on which graphs
 * can be plotted. The graph can have a grid and tick associated with it
 * and provides a zoom rectangle animation for interactive use.
 *
 * @see DataModel, ViewableArea, Graph
 */
public class Graph extends JComponent
{

	/**
	 * Creates a new Graph with a default grid control and tick control.
	 */
	public Graph() {
		// The controls share this graph's area and transform objects, so later changes to either
		// reach them without further calls.
		gridControl_ = new SimpleGridControl();
		gridControl_.setViewableArea(area_);
		gridControl_.setSpacing(2.0, 50.0);
		gridControl_.getGridRenderer().setGraphicsTransform(transform_);
		// The dashed style lasts only until setSpacing runs again, because setSpacing replaces the
		// line style with a solid one.
		gridControl_.getGridRenderer().setLineStyle(new DashedLineStyle(2, 7));

		tickControl_ = new SimpleTickControl();
		tickControl_.setViewableArea(area_);
		tickControl_.setMajorTickSpacing(1.0, 25.0);
		tickControl_.setTickWidth(7);
		tickControl_.getTickRenderer().setGraphicsTransform(transform_);

		viewControl_ = null;
	}

	/**
	 * Overrides <code>setBounds(int, int, int, int)</code> in
	 * <code>JComponent</code>.
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		updateSizeImpl();
	}

	/**
	 * Overrides <code>setBounds(Rectangle)</code> in
	 * <code>JComponent</code>.
	 */
	public void setBounds(Rectangle r) {
		super.setBounds(r);
		updateSizeImpl();
	}

	/**
	 * Overrides <code>setSize(int, int)</code> in <code>JComponent</code>.
	 */
	public void setSize(int width, int height) {
		super.setSize(width, height);
		updateSizeImpl();
	}

	/**
	 * Overrides <code>setSize(Dimension)</code> in <code>JComponent</code>.
	 */
	public void setSize(Dimension d) {
		super.setSize(d);
		updateSizeImpl();
	}

	/**
	 * This method overrides <code>paint</code> in <code>JComponent</code>
	 */
	public void paint(Graphics g) {

		// The back buffer is recreated only after a size or area change, and a new buffer always
		// forces a full clear and redraw.
		if (b_updateDblBufferImage_) {
			Rectangle r = getBounds();
			dblBufferImg_ = createImage(r.width, r.height);
			dblBufferGraphics_ = dblBufferImg_.getGraphics();
			b_updateDblBufferImage_ = false;
			b_clear_ = true;
		}

		// A full pass draws background, grid, ticks and all models; otherwise models draw only
		// incrementally onto the existing buffer.
		if (b_clear_) {
			Graphics gg = dblBufferGraphics_;
			Rectangle r = getBounds();
			gg.setColor(Color.black);
			gg.fillRect(0, 0, r.width, r.height);
			b_clear_ = false;

			if (b_showGrid_) {
				gg.setColor(Color.lightGray);
				gridControl_.getGridRenderer().drawGrid(gg);
			}

			if (b_showTick_) {
				gg.setColor(Color.white);
				tickControl_.getTickRenderer().drawTicks(gg);
			}

			gg.setColor(Color.yellow);
			Enumeration e = dataModels_.elements();
			while (e.hasMoreElements()) {
				((DataModel) e.nextElement()).getDataModelRenderer().drawDataModel(gg);
			}
			// The zoom rectangle is drawn last so it stays on top of the data.
			paintZoomRect(gg);
		} else {
			dblBufferGraphics_.setColor(Color.yellow);
			Enumeration e = dataModels_.elements();
			while (e.hasMoreElements()) {
				((DataModel) e.nextElement()).getDataModelRenderer().drawDataModelInc(dblBufferGraphics_);
			}
			paintZoomRect(dblBufferGraphics_);
		}

		// A null graphics context still updates the back buffer, and only the copy to screen is
		// skipped.
		if (g != null) {
			g.drawImage(dblBufferImg_, 0, 0, null);
		}
	}

	/**
	 * The pixel y of maxY is smaller than that of minY because the y scale is negative, so the top
	 * edge comes from index 1.
	 */
	private void paintZoomRect(Graphics g) {
		if (!b_showZoomRect_) {
			return;
		}

		int[] xPixels = new int[2];
		int[] yPixels = new int[2];

		transform_.transform(zoomRect_.minX_, zoomRect_.minY_, xPixels, yPixels, 0);
		transform_.transform(zoomRect_.maxX_, zoomRect_.maxY_, xPixels, yPixels, 1);
		int x = xPixels[0];
		int y = yPixels[1];
		int width = xPixels[1] - xPixels[0];
		int height = yPixels[0] - yPixels[1];

		g.setColor(Color.white);

		g.drawRect(x, y, width, height);
	}

	/**
	 * Adds a new <code>DataModel</code> instance to the graph.
	 */
	public void addDataModel(DataModel m) {
		dataModels_.addElement(m);
		if (viewControl_ != null) {
			m.addDataModelListener(viewControl_);
		}
		// Each model shares the graph's transform, so it follows later zoom or resize changes.
		m.getDataModelRenderer().setGraphicsTransform(transform_);
	}

	/**
	 * Removes a <code>DataModel</code> instance from the graph.
	 */
	public void removeDataModel(DataModel m) {
		// Removing a model leaves its renderer still holding the graph's transform.
		dataModels_.removeElement(m);
		if (viewControl_ != null) {
			m.removeDataModelListener(viewControl_);
		}
	}


	/**
	 * Sets the viewable area to the specified bounds.
	 */
	public void setViewingArea(double minx, double miny, double maxx, double maxy) {
		area_.setBounds(minx, miny, maxx, maxy);
		updateSizeImpl();
	}

	/**
	 * Sets the viewable area to the specified area.
	 */
	public void setViewingArea(ViewableArea a) {
		area_.setBounds(a.minX_, a.minY_, a.maxX_, a.maxY_);
		updateSizeImpl();
	}

	/**
	 * Sets a new <code>GridControl</code>.
	 */
	public void setGridControl(GridControl c) {
		gridControl_ = c;
		gridControl_.setViewableArea(area_);
		gridControl_.getGridRenderer().setGraphicsTransform(transform_);
	}

	/** Returns the current instance of <code>GridControl</code> associated
	 * with the graph.
	 */
	public GridControl getGridControl() {
		return gridControl_;
	}

	/**
	 * Sets grid spacing.
	 * @param xSpacing spacing for the x axis.
	 * @param ySpacing spacing for the y axis.
	 */
	public void setGridSpacing(double xSpacing, double ySpacing) {
		gridControl_.setSpacing(xSpacing, ySpacing);
		b_clear_ = true;
		repaint(10L);
	}

	/**
	 * Sets grid visibility.
	 * @param b true to show grid, false to hide grid.
	 */
	public void setGridVisible(boolean b) {
		b_showGrid_ = b;
		b_clear_ = true;
		repaint(10L);
	}

	/**
	 * Sets a new <code>TickControl</code>.
	 */
	public void setTickControl(TickControl c) {
		tickControl_ = c;
		tickControl_.setViewableArea(area_);
		tickControl_.getTickRenderer().setGraphicsTransform(transform_);
	}

	/** Returns the current instance of <code>TickControl</code> associated
	 * with the graph.
	 */
	public TickControl getTickControl() {
		return tickControl_;
	}

	/**
	 * Sets tick spacing.
	 * @param xSpacing spacing for the x axis.
	 * @param ySpacing spacing for the y axis.
	 */
	public void setTickSpacing(double xSpacing, double ySpacing) {
		// Unlike the other setters, this one neither clears nor repaints, so new tick spacing
		// shows only after the next full redraw.
		tickControl_.setMajorTickSpacing(xSpacing, ySpacing);
	}

	/**
	 * Sets tick visibility.
	 * @param b true to show tick, false to hide tick.
	 */
	public void setTickVisible(boolean b) {
		b_showTick_ = b;
		b_clear_ = true;
		// Showing ticks reserves a margin, so the transform and clip rectangle must be rebuilt.
		updateSizeImpl();
		repaint(10L);
	}

	/**
	 * Sets zoom rectangle visibility.
	 */
	public void setZoomRectVisible(boolean b) {
		if (b == b_showZoomRect_) {
			return;
		}
		// Hiding a drawn rectangle needs a full clear to erase it; showing one only needs it drawn
		// on top.
		b_clear_ = b_showZoomRect_;
		b_showZoomRect_ = b;
		repaint(10L);
	}

	/**
	 * Sets zoom rectangle.
	 */
	public void setZoomRect(ViewableArea r) {
		// The area is kept by reference, so the caller's later changes move the rectangle on the
		// next paint.
		zoomRect_ = r;
		if (b_showZoomRect_) {
			b_clear_ = true;
			repaint(10L);
		}
	}

	/**
	 * Redraws the whole graph area.
	 */
	public void redraw() {
		// This only marks the buffer for a full redraw and does not repaint by itself.
		b_clear_ = true;
	}

	/**
	 * Paints the graphic contents directly with the component's graphics.
	 */
	public void update() {
		// Paints synchronously on the calling thread, outside the normal repaint queue.
		Graphics g = getGraphics();
		paint(g);
		if (g != null) g.dispose();
	}

	/**
	 * Sets the view control for this graph.
	 */
	public void setViewControl(ViewControl control) {
		// Listeners move from the old control to the new one so that no model notifies both.
		if (viewControl_ != null) {
			Enumeration e = dataModels_.elements();
			while (e.hasMoreElements()) {
				((DataModel) e.nextElement()).removeDataModelListener(viewControl_);
			}
		}

		viewControl_ = control;
		if (viewControl_ != null) {
			Enumeration e = dataModels_.elements();
			while (e.hasMoreElements()) {
				((DataModel) e.nextElement()).addDataModelListener(viewControl_);
			}
		}
	}

	public ViewControl getViewControl() {
		return viewControl_;
	}

	public ViewableArea getViewableArea() {
		return area_;
	}

	public GraphicsTransform getGraphicsTransform() {
		return transform_;
	}

	/**
	 * Rebuilds the world-to-pixel mapping from the current bounds and viewable area, and marks the
	 * back buffer for recreation.
	 */
	private void updateSizeImpl()
	{
		b_updateDblBufferImage_ = true;

		Rectangle r = getBounds();

		if (b_showTick_) {
			// With ticks shown, 40 pixels on the left and 30 at the bottom are kept out of the
			// plot area.
			r.width -= 40.0;
			r.height -= 30.0;
			modelClipRect_.setBounds(40, 0, r.width, r.height);
		} else {
			modelClipRect_.setBounds(0, 0, r.width, r.height);
		}

		double xOffset = area_.minX_;
		// The offset uses maxY with a negative y scale, so maxY maps to pixel row 0 and y grows
		// upward on screen.
		double yOffset = area_.maxY_;
		double xScale = 1.0;
		double yScale = 1.0;
		// A zero-width range keeps a scale of 1, avoiding division by zero.
		if (area_.maxX_ != area_.minX_)
			xScale = (double) r.width / (area_.maxX_ - area_.minX_);
		if (area_.maxY_ != area_.minY_)
			yScale = -(double) r.height / (area_.maxY_ - area_.minY_);


		transform_.setOffset(xOffset, yOffset);
		transform_.setScale(xScale, yScale);
		if (b_showTick_) {
			transform_.setPixelOffset(40, 0);
		} else {
			transform_.setPixelOffset(0, 0);
		}
	}

	private ViewableArea area_ = new ViewableArea();
	private GraphicsTransform transform_ = new GraphicsTransform(0.0, 0.0, 0.0, 0.0, 0, 0);

	private Vector dataModels_ = new Vector();

	private Vector tempVector_ = new Vector();

	private boolean b_updateDblBufferImage_ = true;
	private boolean b_clear_ = true;
	private boolean b_showGrid_ = true;
	private boolean b_showTick_ = false;
	private boolean b_showZoomRect_ = false;
	private GridControl gridControl_;
	private TickControl tickControl_;
	private ViewControl viewControl_;

	private Image dblBufferImg_;
	private Graphics dblBufferGraphics_;

	private Rectangle modelClipRect_ = new Rectangle();

	private ViewableArea zoomRect_ = new ViewableArea();

	public static void main(String[] args) {

		Frame f = new Frame("MyFrame");
		f.setBounds(50, 50, 800, 600);
		f.setLayout(null);

		// create a Graph object
		Graph graph = new Graph();
		graph.setBounds(50, 50, 700, 200);
		// set graph viewable area
		graph.setViewingArea(0.0, -100.0, 2.0, 100.0);
		graph.setGridSpacing(1.0, 50.0);
		graph.setGridVisible(true);
		graph.setTickSpacing(1.0, 50.0);
		graph.setTickVisible(true);

		f.add(graph);

		// create a View Control object and associated the Graph object
		// with it
		DynamicViewControl vc = new DynamicViewControl(graph);
		// set the view control to the graph
		graph.setViewControl(vc);

		// create a Scrollbar for horizontal scroll and associated with
		// the view control
		Scrollbar horizontalSb = new Scrollbar();
		horizontalSb.setBounds(50, 250, 700, 20);
		horizontalSb.setOrientation(Scrollbar.HORIZONTAL);
		horizontalSb.setMinimum(0);
		horizontalSb.setMaximum(100);
		horizontalSb.setUnitIncrement(10);
		horizontalSb.setVisibleAmount(100);
		horizontalSb.setValue(0);
		horizontalSb.addAdjustmentListener(vc);
		f.add(horizontalSb);

		// create a Scrollbar for vertical scroll and associated with
		// the view control
		Scrollbar verticalSb = new Scrollbar();
		verticalSb.setBounds(750, 50, 20, 200);
		verticalSb.setOrientation(Scrollbar.VERTICAL);
		verticalSb.setMinimum(0);
		verticalSb.setMaximum(100);
		verticalSb.setUnitIncrement(10);
		verticalSb.setVisibleAmount(100);
		verticalSb.setValue(0);
		verticalSb.addAdjustmentListener(vc);
		f.add(verticalSb);

		// set the adjustable to the view control, so that scrollbars and
		// the view control are associated to update the change while
		// a scollbar position changes
		vc.setHorizontalAdjustable(horizontalSb);
		vc.setVerticalAdjustable(verticalSb);


		// Create ArrayDataModel objects for the data points
		ArrayDataModel m1 = new ArrayDataModel(5000);
		ArrayDataModel m2 = new ArrayDataModel(5000);

		// Tell the graph we are ready for data models.
		graph.addDataModel(m1);
		graph.addDataModel(m2);

		Button btnClear1 = new Button();
		btnClear1.setLabel("Clear Data1");
		btnClear1.setBounds(100, 300, 100, 50);
		btnClear1.addActionListener(new ClearButtonListener(m1, graph));

		Button btnClear2 = new Button();
		btnClear2.setLabel("Clear Data2");
		btnClear2.setBounds(300, 300, 100, 50);
		btnClear2.addActionListener(new ClearButtonListener(m2, graph));

		f.add(btnClear1);
		f.add(btnClear2);

		f.show();
		f.addWindowListener(new FrameCloser(f));

		// Give me a little time to resize the components on the screen if necessary.
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException ie) {
			System.out.println(ie);
		}

		// Generate some data points.
		double[] t = new double[10];
		t[0] = 0.0;
		double[] y = new double[10];

		// Each step adds ten points 0.01 apart, then shifts the start by 0.1, so the batches join
		// without gaps.
		for (int i = 0; i < (101); i++) {
			try {
				// Delay to show the animation
				Thread.sleep(100L);
			} catch (InterruptedException ie) {
				System.out.println(ie);
				break;
			}
			// Generate data points. 100 points per "1-second"
			y[0] = (double) (100.0 * Math.sin(t[0]));
			for (int k = 1; k < t.length; k++) {
				t[k] = t[k - 1] + 0.01;
				y[k] = (double) (100.0 * Math.sin(t[k]));
			}
			m1.addPoints(t, y);

			for (int k = 0; k < t.length; k++) {
				y[k] = (double) (100.0 * Math.cos(t[k]));
			}
			m2.addPoints(t, y);
			// Update the screen.
			graph.update();

			t[0] += 0.1;
		}
		// After 101 steps t[0] is about 10.0, so t[9] is about 10.09.
		System.out.println("Done! last t = " + t[9]);
	}
}
