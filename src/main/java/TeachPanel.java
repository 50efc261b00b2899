/*
 * Builds a Swing panel for editing teach points, which are rows of axis positions kept as files on
 * a controller. Two fixed-layout button rows sit above a scrolling JTable backed by the shared
 * TeachTableModel tm_. initialize must run first: it gets the axis, teach-manager and linear-move
 * remote objects, the controller address, the upload directory and the file list. Button handlers
 * copy live axis positions into rows, command linear moves, and save files by multipart HTTP POST.
 * Selecting a file fetches it over HTTP on a background thread and loads it into the model on the
 * event thread. A posted FetchCompletedEvent then restores the cursor.
 */
import com.melvatec.noc.remoting.ReplyException;
import com.melvatec.noc.remoting.SerializationException;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * Vertical Box holding the file buttons, the teach buttons and the table, each separated by a
 * pad-high strut.
 */
public class TeachPanel extends Box implements WBCComponent
{
	public TeachPanel()
	{
		super(BoxLayout.Y_AXIS);

		JPanel fileButtonPanel = new JPanel();
		JPanel teachButtonPanel = new JPanel();
		// The same pad is used for the outer margin, the gap between buttons and the struts
		// between rows.
		int pad = 2;
		int buttonPad = pad;
		final int fileButtonHeight = 25;
		final int buttonWidth = 120;
		final int buttonCnt = 5;
		int buttonPos[] = new int [ buttonCnt ];

		buttonPos[ 0 ] = pad;
		// Buttons sit side by side at x = 2, 124, 246, 368 and 490, each 120 wide with a 2-pixel
		// gap.
		for(int ii=1; ii<buttonPos.length; ii++)
		{
			buttonPos[ ii ] = buttonPos[ ii-1 ] + buttonWidth + buttonPad;
		}
		int buttonYPos = pad / 2;

		// Width is 2*2 + 5*120 + 4*2 = 612 and height is 2 + 25 = 27. Both rows get the same fixed
		// size, so the null layouts and the Box never stretch them.
		Dimension preferredSize = new Dimension(2*pad + (buttonCnt * buttonWidth) + ( (buttonCnt - 1) * buttonPad),
														 pad + (1 * fileButtonHeight) + 0 );
		// A null layout means the setBounds calls below alone place each button.
		fileButtonPanel.setLayout(null);
		fileButtonPanel.setSize(preferredSize);
		fileButtonPanel.setPreferredSize(preferredSize);
		fileButtonPanel.setMinimumSize(preferredSize);
		fileButtonPanel.setMaximumSize(preferredSize);

		fileChooser_.setBounds(buttonPos[ 0 ], buttonYPos, buttonWidth, fileButtonHeight);
		newButton_.setBounds(buttonPos[ 1 ], buttonYPos, buttonWidth, fileButtonHeight);
		saveButton_.setBounds(buttonPos[ 2 ], buttonYPos, buttonWidth, fileButtonHeight);
		deleteFileButton_.setBounds(buttonPos[ 3 ], buttonYPos, buttonWidth, fileButtonHeight);
		fileButtonPanel.add(fileChooser_);
		fileButtonPanel.add(newButton_);
		fileButtonPanel.add(saveButton_);
		fileButtonPanel.add(deleteFileButton_);

		teachButtonPanel.setLayout(null);
		teachButtonPanel.setSize(preferredSize);
		teachButtonPanel.setPreferredSize(preferredSize);
		teachButtonPanel.setMinimumSize(preferredSize);
		teachButtonPanel.setMaximumSize(preferredSize);
		teachButton_.setBounds(buttonPos[ 0 ], buttonYPos, buttonWidth, fileButtonHeight);
		moveButton_.setBounds(buttonPos[ 1 ], buttonYPos, buttonWidth, fileButtonHeight);
		insertButton_.setBounds(buttonPos[ 2 ], buttonYPos, buttonWidth, fileButtonHeight);
		deleteButton_.setBounds(buttonPos[ 3 ], buttonYPos, buttonWidth, fileButtonHeight);
		optionButton_.setBounds(buttonPos[ 4 ], buttonYPos, buttonWidth, fileButtonHeight);
		teachButtonPanel.add(teachButton_);
		teachButtonPanel.add(moveButton_);
		teachButtonPanel.add(insertButton_);
		teachButtonPanel.add(deleteButton_);
		teachButtonPanel.add(optionButton_);

		/* scroll pane for the teach table */
		JScrollPane scrollPane = new JScrollPane();
		// Every table edit and button action goes through tm_. The table only displays it.
		table_.setModel(tm_);
		table_.setRowHeight(25);
		table_.setColumnSelectionAllowed(true);
		table_.setDoubleBuffered(true);
		scrollPane.setViewportView(table_);
		
		add(Box.createVerticalStrut(pad));
		add(fileButtonPanel);
		add(Box.createVerticalStrut(pad));
		add(teachButtonPanel);
		add(Box.createVerticalStrut(pad));
		add(scrollPane);
		add(Box.createVerticalStrut(pad));

		// The dialogs are built once here and reused, so each open calls init to reload their
		// values.
		newDialog_ = new NewTeachDialog(JOptionPane.getFrameForComponent(this));
		optionsDialog_ = new OptionsDialog(JOptionPane.getFrameForComponent(this));

		// In offline mode the combo box gets two built-in file names and the New dialog gets two
		// built-in groups, so the panel works without a controller. Index -1 leaves nothing
		// selected and nothing loaded.
		if (WebControllerApplet.b_offlineMode)
		{
			fileChooser_.setEditable(false);
			fileChooser_.addItem("hndPos");
			fileChooser_.addItem("armPos");
			fileChooser_.setSelectedIndex(-1);
			TeachGroup[] teachGroups = new TeachGroup[ 2 ];
			teachGroups[ 0 ] = new TeachGroup();
			teachGroups[ 0 ].name = "xyz";
			teachGroups[ 0 ].axis = new String[ 3 ];
			teachGroups[ 0 ].axis[ 0 ] = "x";
			teachGroups[ 0 ].axis[ 1 ] = "y";
			teachGroups[ 0 ].axis[ 2 ] = "z";
			teachGroups[ 1 ] = new TeachGroup();
			teachGroups[ 1 ].name = "rztheta";
			teachGroups[ 1 ].axis = new String[ 3 ];
			teachGroups[ 1 ].axis[ 0 ] = "r";
			teachGroups[ 1 ].axis[ 1 ] = "z";
			teachGroups[ 1 ].axis[ 2 ] = "theta";
			newDialog_.setTeachGroups(teachGroups);
		}

		insertButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// getSelectedRow returns the first selected row, or -1 when no row is
					// selected.
					int selected = table_.getSelectedRow();
					if (selected < 0)
					{
						// nothing is selected so append
						selected = tm_.numTeachPoints();
					}
					// With 4 points and no selection, the new row goes in at index 4, after the
					// last one.
					tm_.insert(selected);
					table_.requestFocus();
				}
			});

		deleteButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// All selected rows are passed at once, so a multi-row selection is removed in
					// one call.
					tm_.delete(table_.getSelectedRows());
					table_.requestFocus();
				}
			});

		teachButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						int selected = table_.getSelectedRow();
						// This also rejects a selected row that lies past the last teach point.
						if ( (selected < 0) || (tm_.numTeachPoints() <= selected))
						{
							return;
						}
						// One position per axis of the current group, in the model's axis order.
						double pos[] = new double[ tm_.getAxisNames().length ];
						if (WebControllerApplet.b_offlineMode)
						{
							for(int ii=0; ii<pos.length; ii++)
							{
								// Offline, a 3-axis group gets positions 0, 1 and 2.
								pos[ ii ] = ii;
							}
						}
						else
						{
							String[] names = tm_.getAxisNames();
							for(int ii=0; ii<pos.length; ii++)
							{
								// Each axis is queried by name on the controller, and its current
								// pos becomes the row's value.
								pos[ ii ] = axisAdapter_.getData(names[ ii ]).pos;
							}
						}
						tm_.setPosData(selected, pos);
					}
					catch(Exception x)
					{
						x.printStackTrace();
					}
					table_.requestFocus();
				}
			});


		saveButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// With no group set up there are no columns, so nothing is saved.
					if ((tm_.getAxisNames() == null) || (tm_.getAxisNames().length == 0))
					{
						return;
					}
					String content = tm_.save();
					if (WebControllerApplet.b_offlineMode)
					{
						System.out.print(content);
					}
					else
					{
						// The file is saved under the currently selected combo-box name. post
						// returns without sending when that name is null.
						String file = (String)fileChooser_.getSelectedItem();
						post(content, file);
					}
					table_.requestFocus();
				}
			});

		deleteFileButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// Without a loaded group the delete is refused, even if a file is
						// selected.
						if ((tm_.getAxisNames() == null) || (tm_.getAxisNames().length == 0))
						{
							return;
						}
						String file = (String)fileChooser_.getSelectedItem();
						Object[] options = {"OK", "CANCEL"};
						int rtn = JOptionPane.showOptionDialog(
							null,
							"Delete file '" + file + "'?",
							"Warning",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,
							options,
							options[1]);

						// Only index 0 (OK) deletes; CANCEL or closing the dialog keeps the file.
						if (rtn != 0)
						{
							return;
						}
						if (!WebControllerApplet.b_offlineMode)
						{
							// The controller deletes the file, and then the local list and table
							// are cleared as well.
							teachManager_.deleteFile(file);
						}
						// Clearing the selection first means removing the item cannot move the
						// selection to a neighbour and fire a SELECTED event that would load that
						// file.
						fileChooser_.setSelectedIndex(-1);
						fileChooser_.removeItem(file);
						currentFile_ = null;
						tm_.clearData();
					}
					catch(Exception x)
					{
						x.printStackTrace();
					}
					table_.requestFocus();
				}
			});

		fileChooser_.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// The flag swallows exactly one event. Code that changes the selection itself
					// sets it just before the change, so that change does not trigger a load.
					if (b_ignoreNextItemEvents_)
					{
						b_ignoreNextItemEvents_ = false;
						return;
					}
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						String selected = e.getItem().toString();
						// Runs before currentFile_ changes, so the save prompt and the post refer
						// to the file being left.
						checkIfSaveNeeded();
						currentFile_ = selected;
						if (WebControllerApplet.b_offlineMode)
						{
							// offline so fake it!
							loadTable(
							"MyGroup,3\n" +
							"a,13.0,14.0,1.0\n" +
							", 12.0,15.0,1.1\n" +
							", 11.0,16.0,1.2\n" +
							"b,10.0,17.0,1.1\n" +
							",  9.0,18.0,1.0\n");
						}
						else
						{
							// get the data from the controller
							fetch();
						}
					}
					table_.requestFocus();
				}
			});

		moveButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						int selected = table_.getSelectedRow();
						if ( (selected < 0) || (tm_.numTeachPoints() <= selected))
						{
							return;
						}
						// The move target is the stored row position, not the live axis position,
						// together with the speeds set in the Options dialog.
						double pos[] = tm_.getPosData(selected);
						double vel = tm_.getVel();
						double accel = tm_.getAccel();
						double decel = tm_.getDecel();
						String groupName = tm_.getGroupName();
						if (!WebControllerApplet.b_offlineMode)
						{
							linearMove_.moveLinear(groupName, pos, vel, accel, decel);
						}
					}
					catch(Exception x)
					{
						x.printStackTrace();
					}
					table_.requestFocus();
				}
			});

		newButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// show() blocks until the modal dialog is disposed, so isOK is read after the
					// user has closed it.
					newDialog_.setModal(true);
					newDialog_.init();
					newDialog_.show();
					if (newDialog_.isOK())
					{
						// Offers to save the old file before the table is reset for the new one.
						checkIfSaveNeeded();
						TeachGroup group = newDialog_.getSelectedGroup();
						String filename = newDialog_.getFileName();
						int index = -1;
						if ((group == null) || (filename == null))
						{
							return;
						}
						// A match with an existing name asks for confirmation, and index keeps
						// that entry's position for reselection.
						for(int ii = 0; ii < fileChooser_.getItemCount(); ii++)
						{
							if (filename.equals(fileChooser_.getItemAt(ii)))
							{
								index = ii;
								Object[] options = {"OK", "CANCEL"};
								int rtn = JOptionPane.showOptionDialog(
									null,
									"'" + filename + "'  already exist. Overwrite?",
									"Warning",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.WARNING_MESSAGE,
									null,
									options,
									options[1]);
								// Only index 0 (OK) overwrites; CANCEL or closing the dialog does not.
								if (rtn != 0)
								{
									return;
								}
								break;
							}
						}
						currentFile_ = filename;

						// reset the table for the selected group
						tm_.clearPosData();
						// The table is emptied and given the chosen group's columns. It is then
						// saved at once, so the new file exists on the controller before it is
						// selected.
						tm_.setup(group.name, group.axis);
						// get the file content
						String content = tm_.save();
						post(content, filename);
						// index is still -1 only when the name was not already in the list. It is
						// then appended at the end, at index getItemCount().
						if (index == -1)
						{
							// need to add. make sure not to trigger an event
							index = fileChooser_.getItemCount();
							b_ignoreNextItemEvents_ = true;
							fileChooser_.addItem(filename);
						}
						// Set again because addItem consumes the flag only when it changes the
						// selection, for example when the list was empty.
						b_ignoreNextItemEvents_ = true;
						fileChooser_.setSelectedIndex(index);
					}
				}
			});

		optionButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					optionsDialog_.setModal(true);
					optionsDialog_.init();
					optionsDialog_.show();
					// Speeds reach the model only after OK. Cancel or closing the window leaves
					// the model's values unchanged.
					if (optionsDialog_.b_ok_)
					{
						tm_.setVel(optionsDialog_.vel);
						tm_.setAccel(optionsDialog_.accel);
						tm_.setDecel(optionsDialog_.decel);
					}
				}
			});
	}


	/**
	 * Modal dialog for editing the model's jog velocity, acceleration and deceleration. The caller
	 * reads vel, accel, decel and b_ok_ after show returns.
	 */
	class OptionsDialog extends JDialog
	{
		OptionsDialog(Frame parent)
		{
			super(parent);
			setTitle("Teach Options");
			getContentPane().setLayout(null);
			int labelWidth = 100;
			int labelHeight = 25;
			int valueWidth = 100;
			int valueHeight = 25;
			int labelInset = 10;
			int labelGap = 4;
			int itemGap = 4;
			int side = 40;
			int buttonHeight = 30;
			int buttonWidth = 100;
			int buttonGap = 20;
			int bInset = labelInset;

			// fixed dialog size
			int w = 240;
			int h = 220;

			System.out.println("w = " + w + ", h = " + h);

			setSize(w, h);

			int inset = w / 2;
			int labelPos = labelInset;
			// Rows sit at y = 10, 39 and 68, each 25 high with a 4-pixel gap.
			int labelYPos[] = new int[ 3 ];
			labelYPos[ 0 ] = labelInset;
			for(int ii = 1; ii<labelYPos.length; ii++)
			{
				labelYPos[ ii ] = labelYPos[ ii - 1 ] + itemGap + labelHeight;
			}

			velLabel.setBounds(labelPos, labelYPos[ 0 ], labelWidth, labelHeight);
			accelLabel.setBounds(labelPos, labelYPos[ 1 ], labelWidth, labelHeight);
			decelLabel.setBounds(labelPos, labelYPos[ 2 ], labelWidth, labelHeight);
			// Fields start at x = 10 + 100 + 4 = 114, to the right of the labels.
			int valuePos = labelPos + labelWidth + labelGap;
			velField.setBounds(valuePos, labelYPos[ 0 ], labelWidth, labelHeight);
			accelField.setBounds(valuePos, labelYPos[ 1 ], labelWidth, labelHeight);
			decelField.setBounds(valuePos, labelYPos[ 2 ], labelWidth, labelHeight);
			getContentPane().add(velLabel);
			getContentPane().add(accelLabel);
			getContentPane().add(decelLabel);
			getContentPane().add(velField);
			getContentPane().add(accelField);
			getContentPane().add(decelField);

			okButton_.setText("OK");
			cancelButton_.setText("Cancel");

			// With inset 120, OK lands at x = 10 and Cancel at x = 130, with a 20-pixel gap
			// centred on the dialog's middle.
			int okXPos = inset - buttonWidth - buttonGap / 2;
			int cancelXPos = inset + buttonGap / 2;
			// 220 - 30 - 10 - 40 = 140, the y position of both buttons.
			int buttonYPos = h - buttonHeight - bInset - side;

			okButton_.setBounds(okXPos, buttonYPos, buttonWidth, buttonHeight);
			cancelButton_.setBounds(cancelXPos, buttonYPos, buttonWidth, buttonHeight);
			getContentPane().add(okButton_);
			getContentPane().add(cancelButton_);

			addWindowListener(new WindowDisposer());
			okButton_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						b_ok_ = true;
						dispose();
					}
				});
			cancelButton_.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						b_ok_ = false;
						dispose();
					}
				});

			// One listener serves all three fields. On any focus loss it re-checks every field,
			// not just the one that lost focus.
			DoubleAgent agent = new DoubleAgent();
			velField.addFocusListener(agent);
			accelField.addFocusListener(agent);
			decelField.addFocusListener(agent);
		}

		/**
		 * Loads the model's current values into both the fields and the vel/accel/decel members,
		 * so Cancel or invalid text falls back to them.
		 */
		void init()
		{
			vel = tm_.getVel();
			accel = tm_.getAccel();
			decel = tm_.getDecel();
			velField.setText(df.format(vel));
			accelField.setText(df.format(accel));
			decelField.setText(df.format(decel));
		}


		/**
		 * Closing the window disposes the dialog without touching b_ok_, so that flag keeps its
		 * last value.
		 */
		class WindowDisposer extends WindowAdapter
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		}

		class DoubleAgent implements FocusListener
		{
			public void focusLost(FocusEvent fe)
			{
			vel = enforceDouble(velField, vel);
			accel = enforceDouble(accelField, accel);
			decel = enforceDouble(decelField, decel);
			}

			public void focusGained(FocusEvent fe)
			{
				// Selecting all the text means typing replaces the old number.
				JTextField field = (JTextField) fe.getSource();
				field.selectAll();
			}
		}

		/**
		 * Returns the parsed value and rewrites the field in six-decimal form. For example "2"
		 * becomes "2.000000". Unparsable text brings back def and shows it instead.
		 */
		double enforceDouble(JTextField field, double def)
		{
		try
		  {
			double d = Double.parseDouble(field.getText());
			field.setText(df.format(d));
			return d;
		  }
		catch(NumberFormatException nf)
		  {
			field.setText(df.format(def));
			return def;
		  }
		}

		JButton okButton_ = new JButton();
		JButton cancelButton_ = new JButton();

		javax.swing.JLabel velLabel = new JLabel("Jog velocity");
		javax.swing.JLabel accelLabel = new JLabel("Acceleration");
		javax.swing.JLabel decelLabel = new JLabel("Deceleration");
		javax.swing.JTextField velField = new JTextField();
		javax.swing.JTextField accelField = new JTextField();
		javax.swing.JTextField decelField = new JTextField();

		/**
		 * Six fixed decimals, so 0.5 shows as 0.500000.
		 */
		java.text.DecimalFormat df = new DecimalFormat("0.000000");
		double vel;
		double accel;
		double decel;
		boolean b_ok_;
	}

	/**
	 * Marker event posted when a background fetch ends. processEvent recognises it by type and
	 * calls fetchCompleted.
	 */
	class FetchCompletedEvent extends AWTEvent
	{
		FetchCompletedEvent()
		{
			// The panel is the event source, and 2010 is the event id passed to AWTEvent.
			super(TeachPanel.this, 2010);
		}
	}

	/**
	 * Background job that reads one file. It always posts FetchCompletedEvent afterwards, even
	 * when the read throws, so the wait cursor is always reset.
	 */
	class FetchTask implements Runnable
	{
		FetchTask(String file)
		{
			// The file name is captured when the task is made, not read again later from the combo
			// box.
			file_ = file;
		}

		public void run()
		{
			try
			{
				fetchImpl(file_);
			}
			catch(Exception x)
			{
				x.printStackTrace();
			}
			Toolkit.getDefaultToolkit()
				.getSystemEventQueue()
				.postEvent(new FetchCompletedEvent());
		}

		String file_;
	}

	/* WBCComponent methods */

	public void initialize(WBCComponentManager comp) throws IOException, SerializationException, ReplyException
	{
		// All three remote objects are required. If any one is absent, setup stops with a
		// RuntimeException before any field is set.
		Object axisAdapter = comp.getRMIObject("Axis");
		Object teachManager = comp.getRMIObject("TeachManager");
		Object linearMove = comp.getRMIObject("LinearMove");
		if ((axisAdapter == null) || (teachManager == null) || (linearMove == null))
		{
			throw new RuntimeException("Managers not supported");
		}

		linearMove_ = (LinearMove) linearMove;
		axisAdapter_ = (AxisAdapter) axisAdapter;
		teachManager_ = (TeachManagerAdapter) teachManager;
		ipAddr_ = comp.getIPAddr();
		tm_.initialize(comp);
		// get the current(static) list of teach groups
		TeachGroup[][] groups = new TeachGroup[ 1 ][];
		teachManager_.getGroupList(groups);
		newDialog_.setTeachGroups(groups[ 0 ]);

		String[] dir = new String[ 1 ];
		teachManager_.getDirectoryURL(dir);
		if (dir[ 0 ] != null)
		{
			directory_ = dir[ 0 ];
			// The directory is normalised to start and end with '/', so "teach" becomes "/teach/"
			// and URLs can be built by simple concatenation.
			if (directory_.charAt(0) != '/')
			{
				directory_ = "/" + directory_;
			}
			if (directory_.charAt(directory_.length() - 1) != '/')
			{
				directory_ = directory_ + "/";
			}
		}
		else
		{
			//set the default teach data directory
			directory_ = "";
		}
		
		// get the current(static) list of file teach files
		fileChooser_.removeAllItems();
		String[][] fileList = new String[ 1 ][];
		teachManager_.getFileList(fileList);
		String[] files = fileList[ 0 ];
		
		if (files != null)
		{
			System.out.println("found " + files.length + " teach files ");
			for(int ii = 0; (files != null) && (ii < files.length); ii++)
			{
				if (files[ ii ] != null)
				{
					// Adding to an empty combo box selects that item. The flag keeps that
					// selection from loading the file.
					b_ignoreNextItemEvents_ = true;
					fileChooser_.addItem(files[ ii ]);
				}
			}
			// Leaves nothing selected, so no file is loaded until the user picks one.
			fileChooser_.setSelectedIndex(-1);
		}
		else
		{
			System.out.println("found 0 teach files ");
		}
	}

	public void initAxes(String[] axes)
	{
		/* intentionally left empty */
	}

	public void initIOConfig(IODescriptor[] configuration)
	{
		/*
		* nothing to do
		*/
	}

	public void autoSubscribe() throws IOException, SerializationException, ReplyException
	{
	}

	public void autoUnsubscribe() throws IOException, SerializationException, ReplyException
	{
	}

	public void storeState(HashMap map)
	{
		// Before the state is stored, the user is offered a save of unsaved changes.
		checkIfSaveNeeded();
	}

	public void restoreState(HashMap map)
	{
		/*
		* nothing to do
		*/
	}

	public void connectionLost()
	{
		// Teach and Move need live controller calls, so they are disabled. The file buttons stay
		// enabled.
		teachButton_.setEnabled(false);
		moveButton_.setEnabled(false);
	}

	/* protected methods */
	protected void processEvent(AWTEvent e)
	{
		// Fetch-completion events are handled here, and every other event goes to the normal Box
		// handling.
		if (e instanceof FetchCompletedEvent)
		{
			fetchCompleted();
		}
		else
		{
			super.processEvent(e);
		}
	}

	void checkIfSaveNeeded()
	{
		// Asks only when the model reports changes and a file is current. Yes (index 0) posts the
		// model's saved text, while No or closing the dialog discards the changes.
		if (tm_.hasChanged() && (currentFile_ != null))
		{
			String file = currentFile_;
			Object[] options = {"Yes", "No"};
			int rtn = JOptionPane.showOptionDialog(
												null,
												"Save file '" + file + "'?",
												"Warning",
												JOptionPane.DEFAULT_OPTION,
												JOptionPane.WARNING_MESSAGE,
												null,
												options,
												options[1]);

			if (rtn == 0)
			{
				String content = tm_.save();
				post(content, file);
			}
		}
	}

	void fetch()
	{
		// The wait cursor stays until fetchCompleted runs on the event thread.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Runs off the event thread so the HTTP read does not freeze the UI. The combo box is read
		// here, and the table model filled back on the event thread.
		Thread fetcher = new Thread(new FetchTask((String)fileChooser_.getSelectedItem()), "FetchThread");
		// Minimum priority keeps the download from competing with UI work.
		fetcher.setPriority(Thread.MIN_PRIORITY);
		fetcher.start();
	}

	void fetchImpl(final String file) throws IOException, SerializationException, ReplyException
	{
		try
		{
			// A null name, as when nothing is selected, returns at once. FetchTask still posts its
			// completion event.
			if (file == null)
			{
				return;
			}
			String urlStr = "http://" + ipAddr_ + directory_ + file + ".loc";
			URL url = new URL(urlStr);
			InputStream in = url.openStream();
			// The whole file is read into this buffer, so at most 1,000,000 bytes are kept.
			byte[] buf = new byte[ 1000000 ];
			int cnt = 0;
			int read;
			int numZero = 0;
			// stop after 10 passes without new data
			while(numZero < 10)
			{
				// Each read appends at offset cnt. A result of -1 means end of stream, and 0 means
				// no data yet.
				read = in.read(buf, cnt, buf.length - cnt);
				if (read > 0)
				{
					cnt += read;
					// Resets the empty-pass count. The increment below then makes it 1, so each
					// data read restarts the wait.
					numZero = 0;
				}
				else if (read == 0)
				{
					try
					{
						Thread.sleep(10);
					}
					catch(InterruptedException x)
					{
						System.out.println("Sleep interrupted");
					}
				}
				else // read < 0
				{
					break;
				}
				numZero++;
			}
			final String content = new String(buf, 0, cnt, "UTF-8");
			// Loaded on the event thread, and only while this file is still the one selected.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					// The text is dropped if the user has chosen a different file since the fetch
					// began, so a slow download cannot overwrite a newer table.
					if (file.equals(fileChooser_.getSelectedItem()))
					{
						loadTable(content);
					}
				}
			});
			in.close();
		}
		catch(MalformedURLException mf)
		{
			throw new IllegalArgumentException("Malformed URL");
		}
	}

	/**
	 * Runs on the event thread from processEvent and restores the normal cursor set aside by
	 * fetch.
	 */
	void fetchCompleted()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	void post(String content, String file)
	{
		try
		{
			// Nothing is sent when there is no text or no selected file name.
			if ((content == null) || (file == null))
			{
				return;
			}

			file = file + ".loc";
			String urlStr = "http://" + ipAddr_ + "/upload" + directory_;
			URL url = new URL(urlStr);

			String boundary = MultiPartFormOutputStream.createBoundary();
			HttpURLConnection urlConn = MultiPartFormOutputStream.createConnection(url);
			urlConn.setRequestProperty("Accept", "*/*");
			urlConn.setRequestProperty("Content-Type", MultiPartFormOutputStream.getContentType(boundary));
			urlConn.setRequestProperty("Connection", "close");
			urlConn.setRequestProperty("Cache-Control", "no-cache");
			MultiPartFormOutputStream out = new MultiPartFormOutputStream(urlConn.getOutputStream(),
																		boundary);
			// The content is encoded as ASCII, while fetchImpl decodes downloads as UTF-8.
			out.writeFile("myFile", "text/plain", file, content.getBytes("ASCII"));
			out.close();
			// read the reply
			System.out.println("Read the response");
			// Reading the response message makes the request complete; a status other than 2xx
			// is a failed save.
			String response = urlConn.getResponseMessage();
			System.out.println(response);
			// Integer division keeps only the status class. For example, 404 / 100 = 4, which
			// throws and shows the Save Failed dialog.
			if (urlConn.getResponseCode() / 100 != 2)
			{
				throw new IOException(response);
			}
		}
		catch(UnsupportedEncodingException usex)
		{
			usex.printStackTrace();
		}
		catch(MalformedURLException mf)
		{
			mf.printStackTrace();
		}
		catch(IOException iox)
		{
			iox.printStackTrace();
			// Only I/O failures, including a non-2xx status, are reported to the user. Encoding
			// and URL errors are only printed.
			JOptionPane.showMessageDialog(this, "Could not save file '" + file + "'.", "Save Failed",
										  JOptionPane.ERROR_MESSAGE);
		}
	}

	void loadTable(String content)
	{
		try
		{
			// The model parses the text, which may change the column set, so editors are
			// reassigned afterwards.
			tm_.load(content);
			// need to make sure each data column has a CustomCellEditor
			CustomCellEditor edit = new CustomCellEditor(new JTextField());
			TableColumnModel ml = table_.getColumnModel();
			// Column 0 is skipped. All data columns from index 1 share one CustomCellEditor
			// instance.
			for(int ii=1; ii<tm_.getColumnCount(); ii++)
			{
				ml.getColumn(ii).setCellEditor(edit);
			}
			ml.getColumn(0).setWidth(20);
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
	}

	/* protected members */
	protected TeachTableModel tm_ = new TeachTableModel();
	protected JTable table_ = new JTable();

	protected LinearMove linearMove_;
	protected AxisAdapter axisAdapter_;
	protected TeachManagerAdapter teachManager_;
	/**
	 * Name of the file whose data is in the table, or null when none is loaded. checkIfSaveNeeded
	 * prompts only when it is set.
	 */
	protected String currentFile_;
	/**
	 * Controller address used in every fetch and upload URL. It is empty until initialize sets it.
	 */
	protected String ipAddr_ = "";
	protected String directory_ = "";

	protected JComboBox fileChooser_ = new JComboBox<String>();
	protected JButton newButton_ = new JButton("New...");
	protected JButton saveButton_ = new JButton("Save File");
	protected JButton deleteFileButton_ = new JButton("Delete File");
	protected JButton teachButton_ = new JButton("Teach");
	protected JButton moveButton_ = new JButton("Move");
	protected JButton insertButton_ = new JButton("Insert Row");
	protected JButton deleteButton_ = new JButton("Delete Rows");
	protected JButton optionButton_ = new JButton("Options...");
	
	protected NewTeachDialog newDialog_;
	protected OptionsDialog optionsDialog_;
	/**
	 * Read and reset by the combo-box listener, which skips one item event each time it is set.
	 */
	boolean b_ignoreNextItemEvents_ = false;
}
