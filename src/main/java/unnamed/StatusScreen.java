/*
 * Lets the user set a status and custom text. The form offers four statuses and a text field
 * prefilled from the "customStatus" setting. Cancel goes back. Save sends the mapped status code
 * and the text through Main.connection if one exists, stores the text in settings in either case,
 * and goes back.
 */
package unnamed;

import calrarel.CalraRel;

import shm.mobile.shmessenger.Main;

/**
 * A form for setting the user's status.
 */
public final class StatusScreen extends ItemScreen implements CommandListener2 {
	private final Command2 saveCommand;
	private final Command2 cancelCommand;
	
	private ChoiceBox statusChoice;
	private TextField2 customStatusField;

	static {
		CalraRel.classLoaded("ao");
	}

	public StatusScreen(Notifier display) {
		super(display, new ListStyle());
		
		this.saveCommand = new Command2(this, Strings.lookup("settingsSet"));
		this.cancelCommand = new Command2(this, Strings.lookup("shGUICmdCancel"));
		
		this.setLabel(Strings.lookup("statusTitle"));
		this.setListener(this);
		this.addCommand(this.saveCommand);
		
		// Cancel is the default command; save is added as an extra command.
		this.setDefaultCommand(this.cancelCommand);
		
		this.statusChoice = new ChoiceBox(this, Strings.lookup("statusComboCaption"));
		this.statusChoice.addItem(Strings.lookup("statusAvailable"));
		this.statusChoice.addItem(Strings.lookup("statusBusy"));
		this.statusChoice.addItem(Strings.lookup("statusAway"));
		this.statusChoice.addItem(Strings.lookup("statusComboInvisible"));
		
		this.customStatusField = new TextField2(this, Strings.lookup("statusCustomCaption"), true);
		
		String customStatus = (String)Main.settings.get("customStatus");
		
		if (customStatus != null) {
			// The field starts with the custom text saved last time, if there is one.
			this.customStatusField.replaceText(customStatus);
		}
		 
		this.addItem(this.statusChoice);
		this.addItem(this.customStatusField);
	}

	public final void onCommand(Command2 command) {
		if (command.equals(this.cancelCommand)) {
			AppState.instance.goBack();
		} else if (command.equals(this.saveCommand)) {
			if (Main.connection != null) {
				// Maps the list position to the protocol's status code
				int status;
				
				// The list order differs from the code order: Available 0, Busy 2, Away 3,
				// Invisible 1. Any other index gives -1.
				switch (this.statusChoice.getSelectedIndex()) {
					case 0:
						status = 0;
						break;
					case 1:
						status = 2;
						break;
					case 2:
						status = 3;
						break;
					case 3:
						status = 1;
						break;
					default:
						status = -1;
						break;
				}
				
				Main.connection.setStatus(status, this.customStatusField.getText());
			}
		
			// The text is stored even with no connection, so the next opening of the form shows
			// it.
			Main.settings.put("customStatus", this.customStatusField.getText());
			AppState.instance.goBack();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ao");
	}

	public static void staticSuperCleaningRoutine() {}
}
