package app.coroutines;

/** The Hilt bases in app.ui call the state check under this name. */
public final class StateChecks extends util.Checks {
}
