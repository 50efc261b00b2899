/*
 * Handles a button action by clearing the data model's points, then asking the graph to update.
 */
package com.melvatec.noc.graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearButtonListener implements ActionListener {

	ClearButtonListener(DataModel dm, Graph g) {
		dm_ = dm;
		g_ = g;
	}
	public void actionPerformed(ActionEvent e) {
		dm_.clearPoints();
		g_.update();
	}

	DataModel dm_;
	Graph g_;
}
