/*
 * Builds a Swing panel for commanding one named axis group. A table shows feedback and target rows
 * for the joint axes and, when world axes are given, a world-frame table that the combo box can
 * swap in. Below it sits a "Move" box with scalar velocity, accel and decel fields, enable and
 * scalar checkboxes, and move and abort buttons. The constructor lays everything out with absolute
 * bounds and wires the listeners; initialize must run next to fetch the remote adapters, and
 * autoSubscribe then registers for group feedback and per-axis status events. Feedback events fill
 * the read-only rows, status events drive the enable checkbox, and Move reads either the scalar
 * fields or the per-axis constraint rows of the frame being shown.
 */
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * One instance serves as the component and as the listener for both group data and axis status
 * events, so autoSubscribe registers this object with the adapters and autoUnsubscribe removes the
 * same object.
 */
public class GroupCommandPanel extends JPanel implements 
WBCComponent, AxisGroupDataEventListener, AxisStatusEventListener
{
    /**
     * jointAxes must be non-null because its length sizes the layout. A null worldAxes gives a
     * joint-only panel: no world table is built and the frame combo box is locked to Joint.
     */
    public GroupCommandPanel(String groupName, String[] jointAxes, String[] worldAxes)
    {
        groupName_ = groupName;
        setLayout( null);

        int x = BORDER_SPACING;
        int y = BORDER_SPACING;
        int totalWidth = 0;
        int totalHeight = 0;

        // These single renderer and editor instances are shared by every axis column of both
        // tables; updateColumnSizes attaches them again whenever the table's model is replaced,
        // because JTable rebuilds its columns on setModel.
        cellRenderer_ = new CellRenderer();
        cellRenderer_.setHorizontalAlignment(SwingConstants.RIGHT);
        JTextField textField = new JTextField();
        textField.setHorizontalAlignment( SwingConstants.RIGHT);
        cellEditor_ = new CustomCellEditor( textField);
        // A single click starts editing, so one click on a target cell is enough to begin typing a
        // value.
        cellEditor_.setClickCountToStart(1);
        
        jointTableModel_ = createTableModel( jointRowNames_, editableJRows_, jointAxes);
        
        // Each joint axis starts with target vel, accel and decel of 1.0, so a constraint-mode
        // move has limits of 1 per axis until the user edits them.
        for( int i=0 ; i<jointTableModel_.getDimension() ; ++i)
        {
            jointTableModel_.setData( JOINT_CMD_VEL_ROW, i, 1.0);
            jointTableModel_.setData( JOINT_CMD_ACCEL_ROW, i, 1.0);
            jointTableModel_.setData( JOINT_CMD_DECEL_ROW, i, 1.0);
        }
        
        // With world axes, the world table is the one shown first and currentFrame_ starts as
        // WORLD_FRAME.
        if( worldAxes != null)
        {
            worldTableModel_ = createTableModel( worldRowNames_, editableWRows_, worldAxes);
            
            for( int i=0 ; i<worldTableModel_.getDimension() ; ++i)
            {
                worldTableModel_.setData( WORLD_CMD_VEL_ROW, i, 1.0);
                worldTableModel_.setData( WORLD_CMD_ACCEL_ROW, i, 1.0);
                worldTableModel_.setData( WORLD_CMD_DECEL_ROW, i, 1.0);
            }
            
            
            table_ = createTableDisplay( worldTableModel_);
            currentFrame_ = WORLD_FRAME;
            

            // The width covers the name column, one column per axis and 2 extra pixels; the height
            // covers each row, the header and 3 pixels. For 3 world axes: 160 + 3*120 + 2 = 522
            // wide and 25*6 + 15 + 3 = 168 high.
            totalWidth = COL1_WIDTH + (worldAxes.length * COL_WIDTH) + 2;
            totalHeight = ROW_HEIGHT * worldRowNames_.length + HEADER_HEIGHT + 3;
                   
        }
        else
        {
            table_ = createTableDisplay( jointTableModel_);
            currentFrame_ = JOINT_FRAME;

            totalWidth = COL1_WIDTH + (jointAxes.length * COL_WIDTH) + 2;
            totalHeight = ROW_HEIGHT * jointRowNames_.length + HEADER_HEIGHT + 3;
        }
        

        // Both scrollbars are turned off; the scroll pane is instead sized to fit the whole table,
        // so every row and column is visible.
        tableSP_ = new JScrollPane( table_, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        tableSP_.setBounds( x, y, totalWidth, totalHeight);
        
        add( tableSP_);

        // When both tables exist, the space reserved below the table fits the larger of the two.
        // switchFrame can then resize tableSP_ without covering the clone button. With 6 world
        // rows and 7 joint rows, the height becomes 25*7 + 15 + 3 = 193.
        if( worldAxes != null)
        {
            totalHeight = ROW_HEIGHT * Math.max( worldRowNames_.length, jointRowNames_.length) 
                          + HEADER_HEIGHT + 3;
            totalWidth = COL1_WIDTH + (Math.max( worldAxes.length, jointAxes.length) * COL_WIDTH) + 2;
        }
        y = y + totalHeight + COMPONENT_SPACING;
        
       
        x = BORDER_SPACING;
        // From here totalWidth is the outer panel width, with a border on each side.
        totalWidth = x + totalWidth + BORDER_SPACING;
        
        cloneButton_.setBounds( 10, y, 150, BUTTON_HEIGHT);
        add( cloneButton_);
        
        y = y + BUTTON_HEIGHT + BORDER_SPACING;
        // panelY keeps the top of the move box in the outer panel's coordinates, because x and y
        // are reused below for positions inside the move box.
        int panelY = y;
        
        JPanel movePanel = new JPanel();
        movePanel.setBorder( new TitledBorder( "Move"));
        movePanel.setLayout( null);

        // positions inside the titled move panel
        x = 10;
        y = TITLE_BORDER_HEIGHT;
        
        
        // Items are added in frameNames_ order, so combo index 0 is WORLD_FRAME and index 1 is
        // JOINT_FRAME. In a joint-only panel the Joint entry is selected and the box is disabled,
        // so the user cannot ask for the absent world table.
        initSelectionComboBox( frameSelection_, frameNames_);
        if( worldTableModel_ == null)
        {
            frameSelection_.setSelectedIndex( JOINT_FRAME);
            frameSelection_.setEnabled( false);
        }
        frameSelection_.setBounds( x, y, CHOICE_WIDTH, CHOICE_HEIGHT);
        movePanel.add( frameSelection_);

        // Each layoutTextField call places a label and a field, then returns the x just past them,
        // so the three calls chain from left to right.
        x += CHOICE_WIDTH + COMPONENT_SPACING;
        x = layoutTextField( "Vel", velText_, movePanel, x, y, vel_);

        x = layoutTextField( "Accel", accelText_, movePanel, x, y, accel_);
        
        x = layoutTextField( "Decel", decelText_, movePanel, x, y, decel_);
        
        // With x starting at 10, x is 135 after the combo box, and each field adds 40+5+120+5 =
        // 170. That gives 645 after Decel, so panelWidth is 655.
        int panelWidth = x + TITLE_BORDER_WIDTH;

        x = TITLE_BORDER_WIDTH;
        // The second row of the move box sits 10 pixels below the combo row.
        y += CHOICE_HEIGHT + 10;
        
        scalarCheckBox_.setBounds( x, y, CHECKBOX_WIDTH, CHECKBOX_HEIGHT);
        movePanel.add( scalarCheckBox_);
        
        x += CHECKBOX_WIDTH + COMPONENT_SPACING;
        // Each control in this row is followed by an extra 40-pixel gap on top of the normal
        // spacing.
        x += 40 + COMPONENT_SPACING;
        enableCheckBox_.setBounds( x, y, CHECKBOX_WIDTH, CHECKBOX_HEIGHT);
        movePanel.add( enableCheckBox_);

        x += CHECKBOX_WIDTH + COMPONENT_SPACING;
        x += 40 + COMPONENT_SPACING;
        moveButton_.setBounds( x, y, BUTTON_WIDTH, BUTTON_HEIGHT);
        movePanel.add( moveButton_);

        x += BUTTON_WIDTH + COMPONENT_SPACING;
        x += 40 + COMPONENT_SPACING;
        abortButton_.setBounds( x, y, BUTTON_WIDTH, BUTTON_HEIGHT);
        movePanel.add( abortButton_);

        x += BUTTON_WIDTH + COMPONENT_SPACING;
        x += 40 + COMPONENT_SPACING;
        
        // Inside the box y is 20 + 25 + 10 = 55, so the box height is 55 + 25 + 20 - 10 = 90.
        totalHeight = y + BUTTON_HEIGHT + TITLE_BORDER_HEIGHT - 10;
        
        movePanel.setBounds( BORDER_SPACING, panelY, panelWidth, totalHeight);
        add( movePanel);
        
        
        y = panelY + totalHeight + COMPONENT_SPACING;
        // The panel is as wide as the wider of the table area and the move box with its borders.
        totalWidth = Math.max( totalWidth, BORDER_SPACING + panelWidth + BORDER_SPACING);
        totalHeight = y + COMPONENT_SPACING;
        
        
        // The panel uses a null layout, so the size is set explicitly. The preferred size lets an
        // enclosing container see the full extent.
        setSize(totalWidth, totalHeight);
        setPreferredSize( new Dimension( totalWidth, totalHeight));



        // JComboBox fires a DESELECTED event for the old item and then a SELECTED event for the
        // new one. switchFrame is therefore called for both frames in turn, and ends on the newly
        // selected frame.
        frameSelection_.addItemListener( new ItemListener()
        {
             public void itemStateChanged( ItemEvent ie)
             {
                 if( ie.getItem().toString().equals( frameNames_[JOINT_FRAME]) )
                 {
                     switchFrame( JOINT_FRAME);
                 }
                 else if( ie.getItem().toString().equals( frameNames_[WORLD_FRAME]) )
                 {
                     switchFrame( WORLD_FRAME);
                 }
                 else
                 {
                     System.out.println( "Huh?");
                 }
             }
        });

        // Enables or disables every axis in the group to match the new checkbox state. Nothing is
        // sent until initialize has set axisAdapter_ and autoSubscribe has filled axisNames_. On
        // an exception the checkbox keeps its new state; later status events reset it through
        // checkEnabledMap.
        enableCheckBox_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                try
                {
                    if( axisNames_ != null && axisAdapter_ != null)
                    {
                        if( enableCheckBox_.isSelected() )
                        {
                            for( int i=0 ; i<axisNames_.length ; ++i)
                            {
                                axisAdapter_.enable( axisNames_[i] );
                            }
                        }
                        else
                        {
                            for( int i=0 ; i<axisNames_.length ; ++i)
                            {
                                axisAdapter_.disable( axisNames_[i] );
                            }
                        }
                    }
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }

            }
        });

        // Scalar mode starts selected, which matches the editableJRows_ and editableWRows_ flags
        // the models were built with: only the target position row is editable.
        scalarCheckBox_.setSelected( true);
        scalarCheckBox_.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae)
            {
                // Scalar mode leaves only the target position row editable and turns the three
                // fields on. Constraint mode makes the target position, vel, accel and decel rows
                // editable and turns the fields off. updateColumnSizes then applies widths,
                // renderer and editor again to the shown table.
                if( scalarCheckBox_.isSelected() )
                {
                    jointTableModel_.setEditableRows( editableJRows_);
                    if( worldTableModel_ != null)
                    {
                        worldTableModel_.setEditableRows( editableWRows_);
                    }
                    velText_.setEnabled( true);
                    accelText_.setEnabled( true);
                    decelText_.setEnabled( true);
                }
                else
                {
                    jointTableModel_.setEditableRows( editableJConstraintRows_);
                    if( worldTableModel_ != null)
                    {
                        worldTableModel_.setEditableRows( editableWConstraintRows_);
                    }
                    velText_.setEnabled( false);
                    accelText_.setEnabled( false);
                    decelText_.setEnabled( false);
                }
                updateColumnSizes( table_);
            }
        });
        

        // Does nothing until initialize has set linearMove_. The frame strings "world" and "joint"
        // sent here are the same names that updateFeedbackData matches in incoming data.
        moveButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                try
                {
                    if( linearMove_ != null)
                    {
                        if( scalarCheckBox_.isSelected() )
                        {
                            // The fields are parsed again here so that text typed without Enter or
                            // a focus change still counts; text that does not parse keeps the
                            // previous value.
                            vel_ = getTextFieldValue( velText_, vel_);
                            accel_ = getTextFieldValue( accelText_, accel_);
                            decel_ = getTextFieldValue( decelText_, decel_);

                            // A world move needs the world model; otherwise only the joint frame
                            // can send a move.
                            if( currentFrame_ == WORLD_FRAME && worldTableModel_ != null)
                            {
                                int numAxes = worldTableModel_.getDimension();
                                double[] target = new double[numAxes];
                                
                                for( int i=0 ; i<numAxes ; ++i)
                                {
                                    target[i] = worldTableModel_.getData( WORLD_CMD_POS_ROW, i);
                                }
                                linearMove_.moveLinearByFrame( groupName_, "world", target, vel_, accel_, decel_);

                            }
                            else if( currentFrame_ == JOINT_FRAME)
                            {
                                int numAxes = jointTableModel_.getDimension();
                                double[] target = new double[numAxes];
                                
                                for( int i=0 ; i<numAxes ; ++i)
                                {
                                    target[i] = jointTableModel_.getData( JOINT_CMD_POS_ROW, i);
                                }
                                linearMove_.moveLinearByFrame( groupName_, "joint", target, vel_, accel_, decel_);

                            }
                        }
                        else
                        {
                            // Constraint mode sends four arrays, each as long as the model's
                            // dimension, filled per axis from the target position, vel, accel and
                            // decel rows.
                            if( currentFrame_ == WORLD_FRAME && worldTableModel_ != null)
                            {
                                int numAxes = worldTableModel_.getDimension();
                                double[] target = new double[numAxes];
                                double[] vel = new double[numAxes];
                                double[] accel = new double[numAxes];
                                double[] decel = new double[numAxes];

                                for( int i=0 ; i<numAxes ; ++i)
                                {
                                    target[i] = worldTableModel_.getData( WORLD_CMD_POS_ROW, i);
                                    vel[i] = worldTableModel_.getData( WORLD_CMD_VEL_ROW, i);
                                    accel[i] = worldTableModel_.getData( WORLD_CMD_ACCEL_ROW, i);
                                    decel[i] = worldTableModel_.getData( WORLD_CMD_DECEL_ROW, i);
                                }
                                linearMove_.moveLinearByFrameWithConstraints( groupName_, "world", target, vel, accel, decel);

                            }
                            else if( currentFrame_ == JOINT_FRAME)
                            {
                                int numAxes = jointTableModel_.getDimension();
                                double[] target = new double[numAxes];
                                double[] vel = new double[numAxes];
                                double[] accel = new double[numAxes];
                                double[] decel = new double[numAxes];
                                
                                for( int i=0 ; i<numAxes ; ++i)
                                {
                                    target[i] = jointTableModel_.getData( JOINT_CMD_POS_ROW, i);
                                    vel[i] = jointTableModel_.getData( JOINT_CMD_VEL_ROW, i);
                                    accel[i] = jointTableModel_.getData( JOINT_CMD_ACCEL_ROW, i);
                                    decel[i] = jointTableModel_.getData( JOINT_CMD_DECEL_ROW, i);
                                }
                                linearMove_.moveLinearByFrameWithConstraints( groupName_, "joint", target, vel, accel, decel);

                            }
                        }
                    }

                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
        });

        // Sends an abort for the whole group; does nothing before initialize has set the adapter.
        abortButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                try
                {
                    if (axisGroupAdapter_ != null)
                    {
                        axisGroupAdapter_.abort( groupName_);
                    }
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
        });

        // Copies the current feedback positions into the target position rows, so the next Move is
        // relative to where the axes are now.
        cloneButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                cloneTargetPosition();
            }
        });


        // Enter parses the text and writes it back with six decimals, so the field shows the value
        // that will be used. For example, "2" becomes "2.000000", while "abc" with vel_ at 1
        // reverts to "1.000000".
        velText_.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae)
            {
                vel_ = getTextFieldValue( velText_, vel_);
                setTextFieldValue( velText_, vel_);
            }
        });

        // Gaining focus selects all the text so typing replaces it; losing focus commits the value
        // the same way as Enter.
        velText_.addFocusListener( new FocusListener()
        {
            public void focusGained( FocusEvent fe)
            {
                velText_.selectAll();
            }
            public void focusLost( FocusEvent fe)
            {
                vel_ = getTextFieldValue( velText_, vel_);
                setTextFieldValue( velText_, vel_);
            }
          });


        // The accel field uses the same commit-and-reformat rule as the velocity field, applied to
        // accel_.
        accelText_.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae)
            {
                accel_ = getTextFieldValue( accelText_, accel_);
                setTextFieldValue( accelText_, accel_);
            }
        });

        // Select all on focus gain and commit on focus loss, as for the velocity field.
        accelText_.addFocusListener( new FocusListener()
        {
            public void focusGained( FocusEvent fe)
            {
                accelText_.selectAll();
            }
            public void focusLost( FocusEvent fe)
            {
                accel_ = getTextFieldValue( accelText_, accel_);
                setTextFieldValue( accelText_, accel_);
            }
          });


          // The decel field follows the same rule, applied to decel_.
          decelText_.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent ae)
            {
                decel_ = getTextFieldValue( decelText_, decel_);
                setTextFieldValue( decelText_, decel_);
            }
        });

        // Select all on focus gain and commit on focus loss, as for the velocity field.
        decelText_.addFocusListener( new FocusListener()
        {
            public void focusGained( FocusEvent fe)
            {
                decelText_.selectAll();
            }
            public void focusLost( FocusEvent fe)
            {
                decel_ = getTextFieldValue( decelText_, decel_);
                setTextFieldValue( decelText_, decel_);
            }
        });

    }
    
    /**
     * Must run before autoSubscribe or any button can reach the remote side. The four lookups run
     * in order, and a missing one throws a RuntimeException with its message. For example, if
     * "Axis" is missing, axisManager_ is set but the other three stay null.
     */
    public void initialize( WBCComponentManager manager) throws IOException, SerializationException, ReplyException
    {
        axisManager_ = (AxisManager)fetchInterface( manager, "AxisManager", "AxisManager was not set");

        axisAdapter_ = (AxisAdapter)fetchInterface( manager, "Axis", "Axis was not set");

        axisGroupAdapter_ = (AxisGroupAdapter)fetchInterface( manager, "AxisGroup", "AxisGroup was not set");

        linearMove_ = (LinearMove)fetchInterface( manager, "LinearMove", "LinearMove was not set");

        // Seeds the target rows from current feedback, so a Move pressed before any edit targets
        // the present position.
        cloneTargetPosition();
    }

    public void initAxes( String[] axes)
    {
    }

    public void initIOConfig( IODescriptor[] io)
    {
    }

    /**
     * Needs initialize first, since it uses both adapters. Calls like getFeedbackData and
     * getAxesInGroup return their result through a one-element holder array, and the code reads
     * index 0 back.
     */
    public void autoSubscribe() throws IOException, SerializationException, ReplyException
    {
        
        axisGroupAdapter_.addAxisGroupDataEventListener( this, groupName_);
        
        AxisGroupData[][] datas = new AxisGroupData[1][];
        
        axisGroupAdapter_.getFeedbackData( groupName_, datas);

        updateFeedbackData( datas[0]);
        
        String[][] allAxes = new String[1][];
        
        axisGroupAdapter_.getAxesInGroup( groupName_, allAxes);

        // Stored so the enable checkbox can act on every axis in the group.
        axisNames_ = allAxes[0];

        AxisStatus axisStatus;
        // The same status object, with enabled set, is passed for each axis here, and an equal one
        // is passed when autoUnsubscribe removes the listeners.
        AxisStatus status = new AxisStatus();
        status.enabled = true;
        for( int i=0 ; i<axisNames_.length ; ++i)
        {
            axisAdapter_.addAxisStatusEventListener( this, axisNames_[i], status);
            axisStatus = axisAdapter_.getAxisStatus( axisNames_[i]);
            // Records each axis's current enabled state, so the checkbox is correct before any
            // status event arrives.
            enabledMap_.put( axisNames_[i], new Boolean( axisStatus.enabled));
        }
        checkEnabledMap();
    }

    public void autoUnsubscribe() throws IOException, SerializationException, ReplyException
    {
        // The axis list is requested again from the adapter rather than taken from axisNames_.
        // Listeners are removed for whatever axes the group reports now.
        axisGroupAdapter_.removeAxisGroupDataEventListener( this, groupName_);

        String[][] allAxes = new String[1][];
        
        axisGroupAdapter_.getAxesInGroup( groupName_, allAxes);

        String[] axes = allAxes[0];

        AxisStatus status = new AxisStatus();
        status.enabled = true;
        for( int i=0 ; i<axes.length ; ++i)
        {
            axisAdapter_.removeAxisStatusEventListener( this, axes[i], status);
        }

        // Clearing the map makes a later checkEnabledMap see no axes until autoSubscribe fills it
        // again.
        enabledMap_.clear();
    }
    

    /**
     * Keys are groupName_ + frame part + column name + row suffix. For group "arm" and column
     * "J1", the joint target position key is "arm_joint_J1_pos". World rows are stored only when
     * the world table exists.
     */
    public void storeState( HashMap map)
    {
        storeRow( map, jointTableModel_, JOINT_CMD_POS_ROW, groupName_ + "_joint_", "_pos");
        storeRow( map, jointTableModel_, JOINT_CMD_VEL_ROW, groupName_ +  "_joint_", "_vel");
        storeRow( map, jointTableModel_, JOINT_CMD_ACCEL_ROW, groupName_ + "_joint_", "_accel");
        storeRow( map, jointTableModel_, JOINT_CMD_DECEL_ROW, groupName_ + "_joint_", "_decel");
        
        if( worldTableModel_ != null)
        {
            storeRow( map, worldTableModel_, WORLD_CMD_POS_ROW, groupName_ + "_world_", "_pos");
            storeRow( map, worldTableModel_, WORLD_CMD_VEL_ROW, groupName_ +  "_world_", "_vel");
            storeRow( map, worldTableModel_, WORLD_CMD_ACCEL_ROW, groupName_ + "_world_", "_accel");
            storeRow( map, worldTableModel_, WORLD_CMD_DECEL_ROW, groupName_ + "_world_", "_decel");
        }

        // Scalar keys look like "arm_scalar__vel", with a double underscore from the
        // concatenation. The raw field text is stored, not the parsed vel_.
        map.put( groupName_ + "_scalar_" + "_vel", velText_.getText());
        map.put( groupName_ + "_scalar_" + "_accel", accelText_.getText());
        map.put( groupName_ + "_scalar_" + "_decel", decelText_.getText());
    }
    
    
    /**
     * Writes one map entry per axis column of the given row, holding the cell object exactly as
     * the model returns it.
     */
    protected void storeRow( HashMap map, FrameTableModel model, int row,
                             String prefix, String suffix)
    {
        // start at column 1 because column 0 is the row name
        for(int i=1 ; i<model.getColumnCount() ; ++i)
        {
            String columnName = model.getColumnName( i);
            
            map.put( prefix + columnName + suffix, model.getValueAt( row, i));
        }
    }



    /**
     * Keys that are absent leave the current values untouched. Restored scalar text is not parsed
     * into vel_, accel_ and decel_ until Enter, a focus change or the next Move.
     */
    public void restoreState( HashMap map)
    {
        restoreRow( map, jointTableModel_, JOINT_CMD_POS_ROW, groupName_ + "_joint_", "_pos");
        restoreRow( map, jointTableModel_, JOINT_CMD_VEL_ROW, groupName_ +  "_joint_", "_vel");
        restoreRow( map, jointTableModel_, JOINT_CMD_ACCEL_ROW, groupName_ + "_joint_", "_accel");
        restoreRow( map, jointTableModel_, JOINT_CMD_DECEL_ROW, groupName_ + "_joint_", "_decel");

        if( worldTableModel_ != null)
        {
            restoreRow( map, worldTableModel_, WORLD_CMD_POS_ROW, groupName_ + "_world_", "_pos");
            restoreRow( map, worldTableModel_, WORLD_CMD_VEL_ROW, groupName_ +  "_world_", "_vel");
            restoreRow( map, worldTableModel_, WORLD_CMD_ACCEL_ROW, groupName_ + "_world_", "_accel");
            restoreRow( map, worldTableModel_, WORLD_CMD_DECEL_ROW, groupName_ + "_world_", "_decel");
        }



        if( map.containsKey( groupName_ + "_scalar_" + "_vel") )
        {
            velText_.setText( map.get( groupName_ + "_scalar_" + "_vel").toString());
        }
        if( map.containsKey( groupName_ + "_scalar_" + "_accel") )
        {
            accelText_.setText( map.get( groupName_ + "_scalar_" + "_accel").toString());
        }
        if( map.containsKey( groupName_ + "_scalar_" + "_decel") )
        {
            decelText_.setText( map.get( groupName_ + "_scalar_" + "_decel").toString());
        }
    }

    
    
    /**
     * A column is restored only when a key built from its current name exists. A map saved for
     * different axis names therefore restores only the columns whose names match.
     */
    protected void restoreRow( HashMap map, FrameTableModel model, int row,
                               String prefix, String suffix)
    {
        String name;
        
        // start at column 1 because column 0 is the row name
        for(int i=1 ; i<model.getColumnCount() ; ++i)
        {
            // Builds the same key form that storeRow writes.
            name = prefix + model.getColumnName( i) + suffix;
            
            if( map.containsKey( name) )
            {
                model.setValueAt( map.get( name), row, i);
            }
        }
    }


    
    public void connectionLost()
    {
    }

    /**
     * Each group data event refreshes the feedback rows of both tables.
     */
    public void eventOccured( AxisGroupDataEvent evt)
    {
        updateFeedbackData( evt.data);
    }

    /**
     * An axis seen for the first time is added to the map. The checkbox is then recomputed from
     * all entries.
     */
    public void eventOccured( AxisStatusEvent evt)
    {
        enabledMap_.put( evt.axis, new Boolean( evt.status.enabled));

        checkEnabledMap();
    }


    /**
     * Looks up a remote interface by name and throws a RuntimeException with errMsg when the
     * manager returns null, so callers never receive null.
     */
    protected Object fetchInterface( WBCComponentManager manager, String name, String errMsg)
    {
        Object tmp = manager.getRMIObject( name);

        if( tmp == null)
        {
            throw new RuntimeException( errMsg);
        }

        return tmp;
    }
    

    /**
     * Clears the box and adds the names in order, so item index i always matches names[i].
     */
    protected void initSelectionComboBox( JComboBox choice, String[] names)
    {
        choice.removeAllItems();
        
        for( int i=0 ; i<names.length ; ++i)
        {
            choice.addItem( names[i]);
        }
    }
    
    
    /**
     * The model's dimension is the number of axes. The row-name and editable arrays passed in have
     * matching lengths: seven for joint, six for world.
     */
    protected FrameTableModel createTableModel( String[] rowNames, 
                                               boolean[] rowEditable, 
                                               String[] axes)
    {
        FrameTableModel tableModel = new FrameTableModel( rowNames, rowEditable);

        tableModel.setDimension( axes.length, axes);
        
        return tableModel;
    }
    
    /**
     * Auto-resize is off so the fixed widths from updateColumnSizes hold instead of stretching to
     * the viewport.
     */
    protected JTable createTableDisplay( FrameTableModel model)
    {
        JTable table = new JTable();

        table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF);
        
        table.setModel( model);

        table.setRowHeight( ROW_HEIGHT);        

        table.setColumnSelectionAllowed( true);
        table.setDoubleBuffered( true);

        updateColumnSizes( table);

        return table;
    }

    /**
     * Column 0 is the row-name column; only the axis columns get the right-aligned renderer and
     * the click-once editor.
     */
    protected void updateColumnSizes( JTable table)
    {
        TableColumnModel columnModel = null;
        TableColumn column;
        int colWidth;
        
        columnModel = table.getColumnModel();

        // Iterates the model's column count and takes columns from the column model by the same
        // index, so it must be called after setModel. For a model with a name column and 3 axes,
        // the widths come out as 160, 120, 120, 120.
        for( int i=0 ; i<(table.getModel().getColumnCount()) ; ++i)
        {
            if( i == 0)
            {
                colWidth = COL1_WIDTH;
            }
            else
            {
                colWidth = COL_WIDTH;
            }

            column = columnModel.getColumn(i);

            // Width, minimum and preferred width are all set, so the user cannot shrink a column
            // below its fixed size.
            column.setWidth( colWidth);
            column.setMinWidth( colWidth);
            column.setPreferredWidth( colWidth);

            if( i != 0 )
            {
                column.setCellRenderer( cellRenderer_);
                column.setCellEditor( cellEditor_);
            }
        }
    }


    

    /**
     * Places a 40-wide label and a 120-wide field, each followed by the spacing. The returned x is
     * therefore the input x plus 170. The field starts out showing the given value with six
     * decimals.
     */
    protected int layoutTextField( String name, JTextField text, JPanel panel, int x, int y, 
                                   double value)
    {
        int compX = x;
        
        JLabel label = new JLabel(name);
        label.setHorizontalAlignment( SwingConstants.RIGHT);
        label.setBounds( compX, y, LABEL_WIDTH, LABEL_HEIGHT);
        panel.add(label);
        
        compX = compX + LABEL_WIDTH + COMPONENT_SPACING;
            
        text.setHorizontalAlignment( SwingConstants.RIGHT);
        text.setBounds( compX, y, TEXT_WIDTH, TEXT_HEIGHT);
        panel.add( text);
        
        compX = compX + TEXT_WIDTH + COMPONENT_SPACING;
            
        setTextFieldValue( text, value);
        
        return compX;
    }    

    
    /**
     * Asking for the world frame without a world table returns early, leaving the model and
     * currentFrame_ as they were.
     */
    protected void switchFrame( int frame)
    {
        int colSize;
        int rowSize;

        switch( frame)
        {
            case WORLD_FRAME:
                if( worldTableModel_ == null)
                { 
                    return;
                }
                table_.setModel( worldTableModel_);
                break;

            case JOINT_FRAME:
                table_.setModel( jointTableModel_);
                break; 
        }

        // currentFrame_ changes only after the model swap, so Move always reads the model that is
        // on screen.
        currentFrame_ = frame;
        
        updateColumnSizes( table_);

        // Resizes the scroll pane to the new table. For 3 joint axes the column count is 4, giving
        // 160 + 3*120 + 2 = 522 wide, and 7 rows give 7*25 + 15 + 3 = 193 high.
        colSize = (table_.getModel().getColumnCount()) - 1;
        colSize = COL1_WIDTH + (colSize * COL_WIDTH) + 2;

        rowSize = (table_.getModel().getRowCount()) * ROW_HEIGHT
               + HEADER_HEIGHT + 3;

        tableSP_.setSize( colSize, rowSize);
    }


    /**
     * Matches each data entry's frame name case-insensitively and ignores any other frame. Axis
     * index j becomes the model column index for setData. World rows receive position and
     * velocity; joint rows also receive torque. World entries are skipped when there is no world
     * table.
     */
    protected void updateFeedbackData( AxisGroupData[] datas)
    {
        for( int i=0 ; i<datas.length ; ++i)
        {
            if( datas[i].frame.compareToIgnoreCase("world") == 0)
            {
                if( worldTableModel_ == null)
                { 
                    continue;
                }

                for( int j=0 ; j<datas[i].axis.length ; ++j)
                {
                    worldTableModel_.setData( WORLD_FB_POS_ROW, j, datas[i].axis[j].pos);
                    worldTableModel_.setData( WORLD_FB_VEL_ROW, j, datas[i].axis[j].vel);
                }
            }
            else if( datas[i].frame.compareToIgnoreCase("joint") == 0)
            {
                for( int j=0 ; j<datas[i].axis.length ; ++j)
                {
                    jointTableModel_.setData( JOINT_FB_POS_ROW, j, datas[i].axis[j].pos);
                    jointTableModel_.setData( JOINT_FB_VEL_ROW, j, datas[i].axis[j].vel);
                    jointTableModel_.setData( JOINT_FB_TRQ_ROW, j, datas[i].axis[j].trq);
                }
            }
        }
    }
    

    /**
     * Copies feedback positions into the target position rows of whichever tables exist. Any
     * Throwable is caught and ignored, including a call made before axisGroupAdapter_ is set; if
     * that happens partway through the loop, rows already written stay written.
     */
    protected void cloneTargetPosition()
    {
        try
        {
            AxisGroupData[] datas;
            AxisGroupData[][] holder = new AxisGroupData[1][]; 
            
            axisGroupAdapter_.getFeedbackData( groupName_, holder);
            datas = holder[0];
            
            for( int i=0 ; i<datas.length ; ++i)
            {
                if( datas[i].frame.compareToIgnoreCase("world") == 0)
                {
                    if( worldTableModel_ == null)
                    { 
                        continue;
                    }
                    for( int j=0 ; j<datas[i].axis.length ; ++j)
                    {
                        worldTableModel_.setData( WORLD_CMD_POS_ROW, j, datas[i].axis[j].pos);
                    }
                }
                else if( datas[i].frame.compareToIgnoreCase("joint") == 0)
                {
                    for( int j=0 ; j<datas[i].axis.length ; ++j)
                    {
                        jointTableModel_.setData( JOINT_CMD_POS_ROW, j, datas[i].axis[j].pos);
                    }
                }
            }
        }
        catch( Throwable t)
        {
        }
    }
    

    /**
     * The checkbox is selected only if every recorded axis is enabled. An empty map leaves it
     * selected; {A: true, B: false} clears it. setSelected does not fire the action listener, so
     * this update never sends enable or disable commands.
     */
    protected void checkEnabledMap()
    {
        boolean enabled = true;
        Boolean val;

        Enumeration elems = enabledMap_.elements();

        while( elems.hasMoreElements() )
        {
            val = (Boolean)elems.nextElement();
            enabled = enabled && val.booleanValue();

        }

        enableCheckBox_.setSelected( enabled);
    }
    

    /**
     * Returns defaultVal whenever the text does not parse as a double, so the caller's previous
     * value survives bad input.
     */
    protected double getTextFieldValue( JTextField text, double defaultVal)
    {
        try
        {
            return Double.parseDouble(text.getText());
        }
        catch (NumberFormatException e)
        {
            return defaultVal;
        }
    }
            

    /**
     * Formats with the pattern "0.000000": 1 gives "1.000000" and 0.5 gives "0.500000".
     */
    protected void setTextFieldValue( JTextField text, double value)
    {
        text.setText(df.format(value));
    }
    

    /**
     * Cells that cannot be edited are drawn grey whether or not they are selected. Editable
     * selected cells take the look's focus or selection colors. Editable unselected cells turn red
     * when their value is a CommandDouble flagged as out of range. The colors are applied after
     * the superclass call, so they override the ones it chose.
     */
    class CellRenderer extends DefaultTableCellRenderer
    {
        public CellRenderer()
        {
        }

        public Component getTableCellRendererComponent( JTable table, Object value, 
                                                        boolean isSelected, boolean hasFocus, 
                                                        int row, int column)
        {
            Component c = super.getTableCellRendererComponent( table, value, isSelected,
                                                               hasFocus, row, column);

            Color fg = table.getForeground();
            Color bg = table.getBackground();

            if( !table.isCellEditable( row, column) )
            {
                fg = disabledForeground;
            }
            else if (isSelected)
            {
                if (hasFocus)
                {
                    setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
                    fg = UIManager.getColor("Table.focusCellForeground");
                    bg = UIManager.getColor("Table.focusCellBackground");
                }
                else
                {
                    fg = table.getSelectionForeground();
                    bg = table.getSelectionBackground();
                }
            }
            else
            {
                // The cell value is read again from the table so its out-of-range flag can be
                // checked.
                Object tmp = table.getValueAt( row, column);

                if( tmp instanceof AxisColumnData.CommandDouble)
                {
                    AxisColumnData.CommandDouble val = (AxisColumnData.CommandDouble)tmp;
                    if( val.b_outOfRange)
                    {
                        fg = Color.red;
                    }
                }
            }

            setForeground( fg);
            setBackground( bg);

            return c;
        }
        /**
         * The color used for every non-editable cell.
         */
        public Color disabledForeground = Color.gray;

    }


    /**
     * All four adapters stay null until initialize sets them.
     */
    AxisManager axisManager_;
    AxisGroupAdapter axisGroupAdapter_;
    AxisAdapter axisAdapter_;
    LinearMove linearMove_;
    
    String groupName_;
    /**
     * Set by autoSubscribe; while null, the enable checkbox does nothing.
     */
    String[] axisNames_;

    /**
     * The last accepted scalar limits. They start at 1, matching the 1.0 defaults written into the
     * table rows.
     */
    double vel_ = 1;
    double accel_ = 1;
    double decel_ = 1;

    FrameTableModel jointTableModel_;
    FrameTableModel worldTableModel_;
    
    JComboBox groupComboBox_ = new JComboBox();
    
    JTable table_;
    JTable worldTable_;
    JScrollPane tableSP_;
    
    
    JComboBox frameSelection_ = new JComboBox();
    JTextField velText_ = new JTextField("");
    JTextField accelText_ = new JTextField("");
    JTextField decelText_ = new JTextField("");
    JCheckBox enableCheckBox_ = new JCheckBox( "Enable Axes");
    JCheckBox scalarCheckBox_ = new JCheckBox( "Scalar Cmd");
    JButton moveButton_ = new JButton( "Move");
    JButton abortButton_ = new JButton( "Abort");
    JButton cloneButton_ = new JButton( "Clone Target Pos");
    
    CellRenderer cellRenderer_;
    CustomCellEditor cellEditor_;

    /**
     * Holds WORLD_FRAME or JOINT_FRAME and decides which model Move reads.
     */
    int currentFrame_;

    /**
     * Maps axis name to a Boolean enabled state; checkEnabledMap combines all entries with AND.
     */
    Hashtable enabledMap_ = new Hashtable();
    
    /**
     * Sets the six-decimal display format used by every scalar field.
     */
    DecimalFormat df = new DecimalFormat("0.000000");

 
    static final int BORDER_SPACING = 5;
    static final int COMPONENT_SPACING = 5;

    static final int CHOICE_WIDTH = 120;
    static final int CHOICE_HEIGHT = 25;

    static final int TITLE_BORDER_HEIGHT = 20;
    static final int TITLE_BORDER_WIDTH = 10;

    static final int LABEL_WIDTH = 40;
    static final int LABEL_HEIGHT = 25;

    static final int TEXT_WIDTH = 120;
    static final int TEXT_HEIGHT = 25;

    static final int CHECKBOX_WIDTH = 120;
    static final int CHECKBOX_HEIGHT = 25;

    static final int BUTTON_WIDTH = 120;
    static final int BUTTON_HEIGHT = 25;

    static final int COL_WIDTH = 120;
    static final int COL1_WIDTH = 160;
    static final int ROW_HEIGHT = 25;
    static final int HEADER_HEIGHT = 15;
    
    
    /**
     * The order matters: index 0 must stay World and index 1 Joint, to line up with WORLD_FRAME
     * and JOINT_FRAME.
     */
    static final String frameNames_[] = new String[] 
    {
        "World",     
        "Joint",     
    };
    
    /**
     * The row order must agree with the JOINT_*_ROW constants; for example, index 2 is the torque
     * row written by updateFeedbackData.
     */
    static final String jointRowNames_[] = new String[]
    {
        "Joint Feedback Pos",
        "Joint Feedback Vel",
        "Joint Feedback Torque",
        "Joint Target Pos",
        "Joint Target Vel",
        "Joint Accel Limit",
        "Joint Decel Limit",
    };
    /**
     * The row order must agree with the WORLD_*_ROW constants, so index 2 is the target position
     * row.
     */
    static final String worldRowNames_[] = new String[]
    {
        "World Feedback Pos",
        "World Feedback Vel",
        "World Target Pos",
        "World Target Vel",
        "World Accel Limit",
        "World Decel Limit",
    };

    /**
     * Scalar-mode flags for the joint table: only index 3, the target position row, is editable.
     */
    static final boolean[] editableJRows_ = new boolean[]
    {
        false,
        false,
        false,
        true,
        false,
        false,
        false,
        
    };    
    /**
     * Scalar-mode flags for the world table: only index 2, the target position row, is editable.
     */
    static final boolean[] editableWRows_ = new boolean[]
    {
        false,
        false,
        true,
        false,
        false,
        false,
    };    
    /**
     * Constraint-mode flags for the joint table: rows 3 to 6 (target position, vel, accel, decel)
     * are editable.
     */
    static final boolean[] editableJConstraintRows_ = new boolean[]
    {
        false,
        false,
        false,
        true,
        true,
        true,
        true,
        
    };    
    /**
     * Constraint-mode flags for the world table: rows 2 to 5 are editable.
     */
    static final boolean[] editableWConstraintRows_ = new boolean[]
    {
        false,
        false,
        true,
        true,
        true,
        true,
    };    

    

    /**
     * These values serve as combo box indexes and as switchFrame arguments.
     */
    static final int WORLD_FRAME = 0;
    static final int JOINT_FRAME = 1;

    static final int WORLD_FB_POS_ROW = 0;
    static final int WORLD_FB_VEL_ROW = 1;
    static final int WORLD_CMD_POS_ROW = 2;
    static final int WORLD_CMD_VEL_ROW = 3;
    static final int WORLD_CMD_ACCEL_ROW = 4;
    static final int WORLD_CMD_DECEL_ROW = 5;

    static final int JOINT_FB_POS_ROW = 0;
    static final int JOINT_FB_VEL_ROW = 1;
    static final int JOINT_FB_TRQ_ROW = 2;
    static final int JOINT_CMD_POS_ROW = 3;
    static final int JOINT_CMD_VEL_ROW = 4;
    static final int JOINT_CMD_ACCEL_ROW = 5;
    static final int JOINT_CMD_DECEL_ROW = 6;

}
