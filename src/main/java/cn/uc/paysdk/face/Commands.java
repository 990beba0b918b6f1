/*
 * Lists the SDK's commands and turns a name into its constant; an unknown name prints a stack
 * trace and yields null.
 */
package cn.uc.paysdk.face;

public enum Commands {
	InitSdk, Pay, JsPay, ExitSdk, StartService, StopService,CheckAndDownload,ActivityCallback;
	public static Commands getCommand(String commandName) {
		Commands command = null;

		try {
			command = Commands.valueOf(commandName);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		return command;
	}
}
