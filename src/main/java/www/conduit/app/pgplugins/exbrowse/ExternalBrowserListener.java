package www.conduit.app.pgplugins.exbrowse;

/**
 * Hears what happens in the in-app browser.
 */
public interface ExternalBrowserListener {

	void onURLLoad(String url);

	void onLinkClosed(String reason, boolean externalActivity);
}
