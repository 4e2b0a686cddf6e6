// Stand-in for Google Ad Manager's com.google.android.gms.ads.doubleclick.PublisherAdRequest: a
// request with no targeting, built by its Builder.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

	private PublisherAdRequest() {
	}

	public static final class Builder {

		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
