// Stand-in for the TMSDK ad entity (closed SDK): the public fields the ad screens read, under the SDK's own names.
package com.tmsdk.module.ad;

public class StyleAdEntity {

    /** Ad id. */
    public String WWwwWwwW;
    /** Title, also sent as the request id. */
    public String wwwWwWWw;
    /** Description text. */
    public String wwWWWWwW;
    /** Button text. */
    public String wwWWWwWw;
    /** Icon URL. */
    public String wwwWWwwW;
    /** Video URL. */
    public String WWWwWWWw;
    /** Landing page URL; empty for app-download ads. */
    public String wwwwwwWW;
}
