package pk.gov.valletia.cropreportingsystem.models;

import com.orm.SugarRecord;

/**
 * A submission that did not reach the server, stored by Sugar ORM until it is sent again. The
 * pictures are base64 strings joined with "|".
 */
public class UnsentData extends SugarRecord {

    private String url;
    private String json;
    private String image;
    /**
     * The "activity_type" of the JSON, or "".
     */
    private String screenTag;
    /**
     * The "form_type" of the JSON, or "".
     */
    private String eventType;
    /**
     * The "app_data.date_time" of the JSON, or "".
     */
    private String captureTime;
    /**
     * Column IS_SENT, queried as "is_sent=?". Saved rows keep 0: a sent row is deleted, and 1 only
     * marks the copy in memory.
     */
    private int isSent = 0;

    public UnsentData() {
    }

    /**
     * @param url the endpoint the record is posted to again
     */
    public UnsentData(String url, String json, String image, String screenTag, String eventType, String captureTime) {
        this.url = url;
        this.json = json;
        this.image = image;
        this.screenTag = screenTag;
        this.eventType = eventType;
        this.captureTime = captureTime;
    }

    public String getUrl() {
        return url;
    }

    public String getJson() {
        return json;
    }

    public String getImage() {
        return image;
    }

    public String getScreenTag() {
        return screenTag;
    }

    public String getEventType() {
        return eventType;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public int isSent() {
        return isSent;
    }

    public void setSent(int isSent) {
        this.isSent = isSent;
    }

}
