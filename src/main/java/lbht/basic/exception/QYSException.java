/*
 * Checked exception that carries an int code beside its message; the one-argument constructor sets
 * the code to -1.
 */
package lbht.basic.exception;

public class QYSException extends Exception {
    private int code;

    public QYSException(String message) {
        super(message);
        this.code = -1;
    }

    public QYSException(int code, String message) {
        super(message);
        this.code = code;
    }
}
