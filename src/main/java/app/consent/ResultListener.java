/*
 * Callback that receives either the decoded response messages or a failure.
 */
package app.consent;

import proto.ProtoMessage;

public interface ResultListener {
	public void onSuccess(ProtoMessage[] messages);
	public void onFailure();
}
