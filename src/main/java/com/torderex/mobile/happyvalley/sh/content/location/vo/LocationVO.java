package com.torderex.mobile.happyvalley.sh.content.location.vo;

/**
 * The same position fix as the foundation one, under the name the app's listeners use.
 */
public class LocationVO extends com.torderex.mobile.foundation.location.LocationVO {
}
