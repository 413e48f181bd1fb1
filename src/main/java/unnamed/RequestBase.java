package unnamed;

import java.util.HashMap;

/**
 * A request whose parameters are sent as an url-encoded form body.
 */
public class RequestBase {
	private HashMap params = new HashMap();

	public final void setParameter(String name, String value) {
		this.params.put(name, value);
	}

	/**
	 * @return the parameters as an url-encoded form body
	 */
	public final byte[] toBytes() {
		return HttpTransport.encodeParams(this.params).getBytes();
	}
}
