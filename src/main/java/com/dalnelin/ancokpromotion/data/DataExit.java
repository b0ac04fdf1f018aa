package com.dalnelin.ancokpromotion.data;

/**
 * One promotion entry as the server sends it; the JSON keys are the field names. The pop window
 * sets imageUrl from the portrait or landscape URL, by the orientation at fetch time.
 */
public class DataExit {
    public String imageUrl;
    public String link;
    public String landscapeImageUrl;
    public String portraitImageUrl;
    /**
     * Text such as "#FF0000"; the pop window frames the image in this color.
     */
    public String bgColor;
}
