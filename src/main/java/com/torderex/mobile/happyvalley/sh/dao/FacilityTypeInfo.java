/*
 * Pairs a facility type id with its name; facilityTypeId is the primary key.
 */
package com.torderex.mobile.happyvalley.sh.dao;

import com.torderex.mobile.happyvalley.sh.framework.dao.BaseEntity;

/**
 * One row of FacilityTypeInfoTB; every column is a public String field of the same name.
 */
public class FacilityTypeInfo extends BaseEntity {

	public String facilityTypeId;
	public String facilityTypeName;

	@Override
	protected void init() {
		this.databaseName = "FacilityTypeInfoTB";
		this.primaryKey = "facilityTypeId";
	}

	public String getFacilityTypeId() {
		return facilityTypeId;
	}

	public void setFacilityTypeId(String facilityTypeId) {
		this.facilityTypeId = facilityTypeId;
	}

	/**
	 * The name can be set here but is read only through the public field.
	 */
	public void setFacilityTypeName(String facilityTypeName) {
		this.facilityTypeName = facilityTypeName;
	}
}
