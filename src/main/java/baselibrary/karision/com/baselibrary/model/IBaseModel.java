package baselibrary.karision.com.baselibrary.model;

/**
 * Marker for the results that HttpUtils hands to an INetListenner.
 */
public interface IBaseModel {
}
