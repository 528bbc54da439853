package norterex;

/** Supplies the actions a menu shows for ids it was not given an action for. */
interface ActionsProvider extends ActionLookup {
}
