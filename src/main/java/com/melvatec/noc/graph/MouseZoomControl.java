package com.melvatec.noc.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class provides the ability to drawn a rectangle on the
 * screen with a left mouse drag.  Another menu command allows you
 * to then "zoom in" to only the area inside that rectangle.
 */
public class MouseZoomControl implements MouseListener, MouseMotionListener
{
	protected int startX_;
	protected int startY_;
	protected int endX_;
	protected int endY_;

	/**
	 * Creates a new MouseZoomControl object associated with
	 * the Graph object.  The control implements its own view
	 * control to implement a DynamicViewControl object.
	 */
	public MouseZoomControl(Graph g) {
		graph_ = g;
		graph_.addMouseListener(this);
		graph_.addMouseMotionListener(this);
		viewControl_ = new DynamicViewControl(graph_);
		graph_.setViewControl(viewControl_);

		JMenuItem miZoomIn;
		popupMenu.add(miZoomIn = new JMenuItem("Zoom In"));

		miZoomIn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				if(b_zoomAreaValid_) {
					viewControl_.zoom(zoomArea_);
				}
			}
		});

		JMenuItem miClearZoom;
		popupMenu.add(miClearZoom = new JMenuItem("Clear Zoom"));

		miClearZoom.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				System.out.println("Clear Zoom");
				viewControl_.clearZoom();
			}
		});
	}

	/**
	 * Implements abstract method in MouseListener.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Implements abstract method in MouseListener.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Implements abstract method in MouseListener.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Implements abstract method in MouseListener.
	 */
	public void mousePressed(MouseEvent e) {
		// Only a left-button press records the start point of a drag.
		if ((e.getModifiers() & e.BUTTON1_MASK) != 0) {
			startX_ = e.getX();
			startY_ = e.getY();
		}
		if (e.isPopupTrigger()) popupMenu.show(graph_, e.getX(), e.getY());
	}

	/**
	 * Implements abstract method in MouseListener.
	 */
	public void mouseReleased(MouseEvent e) {
		if ((e.getModifiers() & e.BUTTON1_MASK) != 0) {
			endX_ = e.getX();
			endY_ = e.getY();
			updateZoomArea();
		} else if (e.isPopupTrigger()) {
			popupMenu.show(graph_, e.getX(), e.getY());
		}
	}

	/**
	 * Implements abstract method in MouseMotionListener.
	 */
	public void mouseDragged(MouseEvent e) {
		if ((e.getModifiers() & e.BUTTON1_MASK) != 0) {
			endX_ = e.getX();
			endY_ = e.getY();
			updateZoomArea();
		}
	}

	/**
	 * Implements abstract method in MouseMotionListener.
	 */
	public void mouseMoved(MouseEvent e) {
	}

	protected void updateZoomArea() {
		int x1, y1, x2, y2;
		if (startX_ < endX_) {
			x1 = startX_;
			x2 = endX_;
		} else {
			x1 = endX_;
			x2 = startX_;
		}

		if (startY_ < endY_) {
			y1 = startY_;
			y2 = endY_;
		} else {
			y1 = endY_;
			y2 = startY_;
		}

		// Drags under 4 pixels in either direction hide the rectangle and block zooming in.
		if ((x2 - x1 < 4) || (y2 - y1 < 4)) {
			graph_.setZoomRectVisible(false);
			b_zoomAreaValid_ = false;
			return;
		}

		b_zoomAreaValid_ = true;
		graph_.setZoomRectVisible(true);

		double[] xValue = new double[2];
		double[] yValue = new double[2];

		GraphicsTransform t = graph_.getGraphicsTransform();
		// Screen y grows downward, so y1 gives the larger world y and y2 the smaller.
		t.invTransform(x1, y1, xValue, yValue, 0);
		t.invTransform(x2, y2, xValue, yValue, 1);


		// The arguments are ordered min x, min y, max x, max y.
		zoomArea_.setBounds(xValue[0], yValue[1], xValue[1], yValue[0]);

		// The same area object is passed each time, so the graph reads its current bounds.
		graph_.setZoomRect(zoomArea_);
	}

	boolean b_zoomAreaValid_ = false;
	ViewableArea zoomArea_ = new ViewableArea();
	Graph graph_;
	DynamicViewControl viewControl_;
	JPopupMenu popupMenu = new JPopupMenu();
}
