package com.melvatec.noc.graph;

/**
 * A view control whose viewable area is always the graph's own; area changes are ignored.
 */
public class StaticViewControl implements ViewControl
{


  StaticViewControl(Graph graph_)
  {
    this.graph_ = graph_;
  }

  //
  // Method from ViewControl.
  //

  public void viewableAreaChanged(ViewableArea area)
  {
  }

  //
  // Methods from DataModelListener.
  //

  public synchronized void dataModelChanged(DataModelEvent evt)
  {

    // Only a clear causes the graph to be redrawn.
    if(evt.getType() == DataModelEvent.POINTS_CLEARED)
      graph_.redraw();
  }

  /**
   * Reads the area from the graph on every call rather than keeping its own.
   */
  public ViewableArea getViewableArea()
  {
    return graph_.getViewableArea();
  }

  Graph graph_;

};
