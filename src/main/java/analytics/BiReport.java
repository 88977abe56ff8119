/*
 * Builds an analytics report that Gson turns into JSON, where each @SerializedName gives the JSON
 * key for its field. A report carries app and device fields set by the caller, plus a list of
 * BiEvent entries. Each entry holds an event name, a creation time stamp and a free-form payload
 * map. Every new report starts with eventType "record_event" and platform "Android" unless a
 * caller overwrites them.
 */
package analytics;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import util.TimeUtil;

public class BiReport {
    @SerializedName("doodle_event")
    public String eventType = "record_event";
    @SerializedName("bi_platform")
    public String platform = "Android";
    @SerializedName("app_id")
    public String appId;
    @SerializedName("event_list")
    private List<BiEvent> eventList;

    @SerializedName("bi_af_id")
    public String afId;
    @SerializedName("bi_ad_id")
    public String adId;
    @SerializedName("bi_session_id")
    public String sessionId;
    @SerializedName("bi_client_version")
    public String clientVersion;
    @SerializedName("bi_ab_version")
    public String abVersion;
    @SerializedName("bi_user_country")
    public String userCountry;
    @SerializedName("bi_sdk_version")
    public String sdkVersion;
    @SerializedName("bi_time_zone_offset")
    public int timeZoneOffset;
    @SerializedName("bi_device_name")
    public String deviceName;
    @SerializedName("bi_device_type")
    public String deviceType;
    @SerializedName("bi_hardware_version")
    public String hardwareVersion;
    @SerializedName("bi_manufacturer")
    public String manufacturer;
    @SerializedName("bi_operation_system_version")
    public String operatingSystemVersion;
    @SerializedName("bi_install_date")
    public String installDate;
    @SerializedName("bi_acquisition_source")
    public String acquisitionSource;
    @SerializedName("bi_acquisition_campaign")
    public String acquisitionCampaign;
    @SerializedName("bi_ram_size")
    public int ramSize;
    @SerializedName("bi_jvm_heap_size")
    public int jvmHeapSize;
    @SerializedName("bi_is_arm_64")
    public boolean isArm64;
    @SerializedName("bi_os_api_version")
    public int osApiVersion;

    /**
     * The list is a raw type and is kept as given rather than copied, so changes made to it before
     * serialization appear in the report.
     */
    public BiReport(String id, List list) {
        this.appId = id;
        this.eventList = list;
    }

    /**
     * One entry in event_list; all its fields are private and are set only by its constructor.
     */
    public static class BiEvent {
        @SerializedName("bi_event_name")
        private String eventName;
        @SerializedName("bi_event_time_stamp")
        private String timeStamp;
        /**
         * The payload is a raw Map stored by reference, so its keys and values go into the JSON as
         * they stand when the report is serialized.
         */
        @SerializedName("payload")
        private Map<String, Object> payload;

        public BiEvent(String eventName, Map payload) {
            this.eventName = eventName;
            this.payload = payload;
            // The time stamp is taken when the event is created
            this.timeStamp = TimeUtil.now();
        }
    }
}
