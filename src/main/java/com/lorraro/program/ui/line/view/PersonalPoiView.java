/*
 * Callback contract through which PersonalPoiPresenter delivers the saved personal point.
 */
package com.lorraro.program.ui.line.view;

import com.lorraro.program.data.entity.destination.PersonalPoiInfo;
import com.lorraro.program.ui.base.BaseView;

public interface PersonalPoiView extends BaseView{
     void onResponse(PersonalPoiInfo info);
}
