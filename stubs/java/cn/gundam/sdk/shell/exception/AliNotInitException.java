/* Stand-in for the channel SDK (not available here): written from BELSANO's calls, see README. */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
