package norterex;

/** Creates empty settings of one kind, filled later when they are read. */
interface SettingsFactory {
	Settings create();
}
