/*
 * Pairs an ad name with its link, and both fields start as empty strings.
 */
package garvilix.networkinternetrefresher.Extra;

public class AdStaticLink {

    public String ad_name = "";
    public String ad_link = "";

    public AdStaticLink() {
    }
}
