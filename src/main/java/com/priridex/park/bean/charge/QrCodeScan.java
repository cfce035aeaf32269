package com.priridex.park.bean.charge;

/**
 * Answer to a scanned charger code: the operator's charge page and the parameters to open it with.
 */
public class QrCodeScan {

    private String requestUrl;
    /**
     * The entries of its body become the query string of requestUrl's page.
     */
    private QrRequestParams requestParams;

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public QrRequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(QrRequestParams requestParams) {
        this.requestParams = requestParams;
    }
}
