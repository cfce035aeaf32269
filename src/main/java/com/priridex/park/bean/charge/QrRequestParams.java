package com.priridex.park.bean.charge;

/**
 * Parameters of the charge page. body is a JSON object, which Gson reads into a Map; its entries
 * become the page's query string.
 */
public class QrRequestParams {

    /**
     * An Object because the keys vary. Gson reads numbers as Double, so 5 reaches the query string
     * as "5.0".
     */
    private Object body;
    private QrHeader header;

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public QrHeader getHeader() {
        return header;
    }

    public void setHeader(QrHeader header) {
        this.header = header;
    }
}
