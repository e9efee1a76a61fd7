/* Stand-in for the Facebook SDK's graph response: the JSON that came back, or none on failure. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	/**
	 * Only the graph object is kept; the SDK's Response also carries an error.
	 */
	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
