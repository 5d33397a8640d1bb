/*
 * Declares a subclass that adds nothing to the inherited building model.
 */
package com.jalrivik.domain.model;

import com.ixtaro.etcommon.domain.model.BaseBuildingModel;

public class BuildingModel extends BaseBuildingModel {

}
