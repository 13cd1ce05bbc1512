package unnamed;

/**
 * Frame of the running script, handed by Dispatcher.dispatchById to every op handler.
 */
final class ScriptContext {
}
