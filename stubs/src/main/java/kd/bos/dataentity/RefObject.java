// Stand-in for Kingdee Cosmic kd.bos.dataentity.RefObject: an out-parameter holder.
package kd.bos.dataentity;

public class RefObject<T> {
    public T argvalue;

    public RefObject() {
    }

}
