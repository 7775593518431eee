package baselibrary.karision.com.baselibrary.model;

/**
 * Result of an HttpUtils request. {@code what} echoes the request's what argument; errcode is the
 * server's code (200 = success), or -1 when no answer could be read; data is the parsed "data"
 * member (an instance of the requested class, or an ArrayList of it when the JSON holds an array).
 */
public class HttpResultNew implements IBaseModel {

    /**
     * Lets one listener serve several requests and tell which one answered.
     */
    public int what;
    private int errcode;
    private String msg;
    /**
     * Typed Object, so callers cast it to the class, or List of it, that they asked for.
     */
    private Object data;

    /**
     * When built by HttpUtils, msg is never null: a missing errmsg becomes an empty string.
     */
    public HttpResultNew(int what, int errcode, String msg, Object data) {
        this.what = what;
        this.errcode = errcode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    /**
     * The server's message (JSON "errmsg"), or the reason the request failed.
     */
    public String getMsg() {
        return msg;
    }

    /**
     * Same text as getMsg(), under the JSON key's name.
     */
    public String getErrmsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
