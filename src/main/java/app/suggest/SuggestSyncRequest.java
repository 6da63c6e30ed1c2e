package app.suggest;

import geo.E6Point;
import proto.ProtoCodec;
import proto.ProtoMessage;
import net.Request;
import app.directions.AccountSession;
import map.GeoMath;
import proto.descriptors.MessageDescriptors;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A request to retrieve search suggestions
 */
class SuggestSyncRequest extends Request {
    /** The provider that owns this request. */
    final RemoteSuggestProvider owner;

	private ProtoMessage dataMessage = null;
	
	private E6Point contactInfo = null;
	
	private String query = null;
    private int mode = 0;
	
    private ProtoMessage parsedMessage;
	


    /**
     * Creates a sync request.
     *
     * @param owner provider that will receive the result
     * @param query the user's current query
     * @param dataMsg message to include, or {@code null}
     * @param contactInfo point to send, or {@code null}
     * @param mode request mode value
     */
    public SuggestSyncRequest(RemoteSuggestProvider owner, String query, ProtoMessage dataMsg, E6Point contactInfo, int mode) {
		super();
    	this.owner = owner;
    	this.query = query;
    	this.dataMessage = dataMsg;
    	this.contactInfo = contactInfo;
        this.mode = mode;
    }
    
    @Override
    public boolean isRetryLimited() {
    	return false;
    }
    
    /**
     * The type is ignored, so every remote suggestion gets the owner's base ranking.
     */
    private int getRanking(int type) {
		return owner.getBaseRanking();
	}  

	@Override
	public int getRequestType() {
		return 76;
	}

	@Override
	public void writeRequestData(DataOutput out) throws IOException {
		ProtoMessage data = new ProtoMessage(MessageDescriptors.SUGGEST_REQUEST);
        // A mode of 0 is left out of the message; a query string is always sent in field 1.
        if (mode != 0) {
            data.setInt(4, mode);
        } 
        if (this.dataMessage != null) {
			data.setMessage(2, this.dataMessage);
		}
		if (contactInfo != null) {
			data.setMessage(3, GeoMath.toProto(contactInfo));
		}
		data.setString(1, query);
		// The cast requires the DataOutput passed in to also be an OutputStream. Otherwise it
		// throws ClassCastException.
		data.writeTo((OutputStream) out);
	}

	@Override
	public boolean readResponseData(DataInput in) throws IOException {
		parsedMessage = ProtoCodec.parse(MessageDescriptors.SUGGEST_RESPONSE, in);
		return true;
	}

    @Override
    public boolean isCancellable() {
        return true;
	}
    
    /**
     * Publishes the received suggestions, cancelling older pending requests
     */
    @Override
    public void handleResponse() {
    	if (parsedMessage.hasField(3)) {
    		ProtoMessage locationAndStatus = parsedMessage.getMessage(3);
    		// If field 1 of the status message is absent, -1 is passed on as the status.
    		int status = ProtoCodec.getInt(locationAndStatus, 1, -1);
    		AccountSession.getInstance().handleResult(status);
    	}
    	SuggestionList sl = new SuggestionList(parsedMessage.getString(1));
		// Only the first entry of field 2 is read. Its repeated field 2 holds the individual
		// suggestions.
		if (parsedMessage.getCount(2) != 0) {
            	ProtoMessage localResponse = parsedMessage.getMessageAt(2,0);
            	for (int i = 0; i < localResponse.getCount(2); i++) {
            		ProtoMessage searchResponse = localResponse.getMessageAt(2, i);
            		int type = searchResponse.getInt(3);
            		String title = searchResponse.getString(1);
            		String url = searchResponse.getString(2);
            		// the title is kept as subtitle only when the description differs from it
            		String subtitle = url != null && !url.equals(title) ? title : null;
            		// addSuggestion keeps server order and performs no duplicate check. Anything
            		// past MAX_SIZE is dropped.
            		sl.addSuggestion(new Suggestion(title, url, subtitle, type,
            				   	this.owner.getProviderId(), 
            				   	getRanking(type)));
					
            	}
        }
        // Not being in pending means a newer response already removed this request, so this older
        // result is discarded.
        if (!this.owner.pending.contains(this)) {
			return;
		}
        SuggestSyncRequest r = null;
        synchronized (this) {
        	// pending is oldest-first because ProviderRunner appends. Every request older than
        	// this one is removed and cancelled; newer ones stay queued.
        	while (this.owner.pending.size() > 0) {
        		r = (SuggestSyncRequest) this.owner.pending.elementAt(0);
        		this.owner.pending.removeElement(r);
        		if (r == this) {
					break;
				}
        		r.cancel();
        	}
        }
        // isEnabled is false while any newer request is pending or waiting, so the list is
        // published only by the last outstanding response.
        if (this.owner.isEnabled()) {
        	this.owner.publish(sl);
        }
    }
}
