// Stand-in for the in-house picker library's WekinConst (wekin.com.tools), not served by any registry.
package wekin.com.tools;

/** Extras of the photo picker (album.ChoosePhotoActivity). */
public class WekinConst {
    private WekinConst() {
    }

    /** int extra: VALUE_MODE_MULTI or VALUE_MODE_SINGLE. The result's int extra "mode" repeats it. */
    public static final String KEY_IMAGE_CHOOSE_MODE = "image_choose_mode";
    /** int extra: how many pictures may be picked in multi mode. */
    public static final String KEY_IMAGE_CHOOSE_MAX = "image_choose_max";
    /** Several pictures: the result's "data" is an ArrayList<String> of paths. */
    public static final int VALUE_MODE_MULTI = 2;
    /** One picture: the result's "data" is the path String. */
    public static final int VALUE_MODE_SINGLE = 3;
}
