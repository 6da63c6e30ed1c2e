/*
 * Interface for indexed access to tree items and int values, plus a kind byte and a count setter.
 */
package app.directions;

public abstract interface ByteStream {
    void setKind(byte code);
    
    void setCount(int value);
    
    TreeNode getItem(int index);
    
    int getValue(int index);
    
    int getIndex();
    
    byte getKind();
    
    TreeNode getLastItem();
    
    int getTotal();
}
