/*
 * Holds a named location with an address and an optional note, and serialises it to a
 * LOCATION_RECORD proto message; the owner reference is package-visible.
 */
package app.directions;

import proto.descriptors.MessageDescriptors;
import proto.ProtoMessage;
import util.StringUtil;

public class LocationRecord {
  
    final Directions owner;
    private String name;
    private String address;
    private String note;

    public LocationRecord(Directions owner, String name, String address, String note) {
        this.owner = owner;
        this.name = name;
        this.address = address;
        this.note = note;
    }
    
    public String getName() {
        return name;
    }
    
    public String getAddress() {
        return address;
    }
    
    public String getNote() {
        return note;
    }
    
    /**
     * Name and address are always set as fields 1 and 2. The note is written as field 3 only when
     * StringUtil.isEmpty reports it as non-empty, so an empty note leaves field 3 absent.
     */
    public ProtoMessage toProto() {
        ProtoMessage msg = new ProtoMessage(MessageDescriptors.LOCATION_RECORD);
        msg.setString(1, name);
        msg.setString(2, address);
        if (!StringUtil.isEmpty(note)) {
            msg.setString(3, note);
        }
        return msg;
    }
}
