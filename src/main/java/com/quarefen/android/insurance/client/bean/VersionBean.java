/*
 * Describes an app release: version name, url, notes and an is_force flag, all as text.
 */
package com.quarefen.android.insurance.client.bean;

import java.io.Serializable;

public class VersionBean implements Serializable{
	public String version_name;
	public String url;
	public String release_note;
	public String is_force;
}
