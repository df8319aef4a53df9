/*
 * Abstract activity joining BaseMvpActivity with MediaEditView; it adds no behaviour.
 */
package com.evvemex.camera.template.view;

import com.components.BaseMvpActivity;

import defaultpackage.MediaEditView;

public abstract class MediaEditBaseActivity extends BaseMvpActivity implements MediaEditView {

}
