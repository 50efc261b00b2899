import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

// Redirects editing to an editor registered for the class of the cell's value.
// If no editor is registered for that class, the default editor is used.
public class RedirectTableCellEditor implements TableCellEditor
{
  /**
   * The table is kept so that mouse points can be mapped to cells in isCellEditable.
   */
  RedirectTableCellEditor(JTable table)
  {
    table_ = table;
  }
  public Component getTableCellEditorComponent(JTable table, Object o, boolean b, int row, int col)
  {
    // Wrapped values are edited by their contents, while the editor is chosen by the wrapper's class
    Object dataToEdit = o;
    if( o instanceof DataWrapper )
      dataToEdit = ((DataWrapper) o).getData();
    // The lookup uses the exact runtime class of the raw value; subclasses do not match a
    // registered superclass.
    if( o != null && map.get(o.getClass()) != null )
    {
      // The chosen editor is remembered, because all later calls are forwarded to it.
      currentEditor_ = (TableCellEditor)map.get(o.getClass());
      return currentEditor_.getTableCellEditorComponent(table, dataToEdit, b, row, col);
    }
    else if(defaultEditor_ != null)
    {
      currentEditor_ = defaultEditor_;
      return currentEditor_.getTableCellEditorComponent(table, dataToEdit, b, row, col);
    }
    else
      return null;
  }
  /**
   * Listeners go only to the current editor; one added before any editor is chosen is not kept.
   */
  public void addCellEditorListener(CellEditorListener cellEditorListener)
  {
    if( currentEditor_ != null )
      currentEditor_.addCellEditorListener(cellEditorListener);
  }
  public void removeCellEditorListener(CellEditorListener cellEditorListener)
  {
    if( currentEditor_ != null )
      currentEditor_.removeCellEditorListener(cellEditorListener);
  }
  public void cancelCellEditing() // Cancel editing without accepting changes
  {
    if( currentEditor_ != null )
      currentEditor_.cancelCellEditing();
  }
  public Object getCellEditorValue()
  {
    if( currentEditor_ != null )
      return currentEditor_.getCellEditorValue();
    return null;
  }
  /**
   * A mouse event is checked against the cell under the pointer rather than the current editor.
   */
  public boolean isCellEditable(EventObject event)
  {
      // A mouse event on a cell whose value class has a registered editor is decided by that editor
      if( event instanceof MouseEvent)
      {
          Point launch_point = ((MouseEvent) event).getPoint();
          int thisRow = table_.rowAtPoint(launch_point);
          int thisCol = table_.columnAtPoint(launch_point);
          Object o = table_.getValueAt(thisRow, thisCol);
          // A cell with a null value, or a class with no entry, counts as editable.
          Object editor = o != null ? map.get(o.getClass()) : null;
          if(editor != null)
              return ((TableCellEditor)editor).isCellEditable(event);
          else
              return true;

      }
      else if( currentEditor_ != null )
      {
          return currentEditor_.isCellEditable(event);
      }
      // With no current editor and no mouse event, editing is allowed.
      return true;
  }
  public boolean shouldSelectCell(EventObject eventObject)
  {
    if( currentEditor_ != null )
      return currentEditor_.shouldSelectCell(eventObject);
    return true;
  }
  public boolean stopCellEditing()
  {
    if( currentEditor_ != null )
      return currentEditor_.stopCellEditing();
    return true;
  }
  public void setDefaultEditor(TableCellEditor tableCellEditor)
  {
    defaultEditor_ = tableCellEditor;
  }
  /**
   * Registering a class again replaces its earlier editor.
   */
  public void addEditorForClass(Class clazz, TableCellEditor editor)
  {
    map.put(clazz, editor);
  }
  public void removeEditorForClass(Class clazz)
  {
    map.remove(clazz);
  }

  
  TableCellEditor defaultEditor_ = null;
  TableCellEditor currentEditor_ = null;
  /**
   * Maps each Class to its TableCellEditor.
   */
  HashMap map = new HashMap();
  JTable table_ = null;

}
