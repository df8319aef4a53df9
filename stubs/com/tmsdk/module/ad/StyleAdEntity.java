// Stand-in for the TMSDK ad entity (closed SDK): the public fields the ad screens read, under the SDK's own names.
package com.tmsdk.module.ad;

import defaultpackage.AdEntity;

public class StyleAdEntity extends AdEntity {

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
    /** Package name and APK address of the advertised app (app-download ads). */
    public String packageName;
    public String downloadUrl;
}
