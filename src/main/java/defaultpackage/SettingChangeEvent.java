package defaultpackage;

/** Posted when the call-show switch was changed outside the settings page. */
public class SettingChangeEvent {}
