/*
 * Closing the window disposes the frame, then ends the whole JVM with exit status zero.
 */
package com.melvatec.noc.graph;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FrameCloser extends WindowAdapter {

	FrameCloser(Frame f) {
		f_ = f;
	}
	
	public void windowClosing(WindowEvent e) {
		f_.dispose();
		System.exit(0); 
	}

	Frame f_;
}
