/* Stand-in for the channel SDK (not available here): written from BELSANO's calls, see README. */
package cn.gundam.sdk.shell.even;

/**
 * Receives the SDK's events through its @Subscribe methods.
 */
public abstract class SDKEventReceiver {
}
