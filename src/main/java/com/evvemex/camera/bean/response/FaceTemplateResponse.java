/*
 * Wraps the list of templates. The empty constructor leaves the list null until it is filled. The
 * other constructor builds a response from an existing list.
 */
package com.evvemex.camera.bean.response;

import com.evvemex.base.framework.BaseEntity;
import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.util.List;

/** The face templates on offer. */
public class FaceTemplateResponse extends BaseEntity {

    private List<FaceTemplateBean> templates;

    public FaceTemplateResponse() {
    }

    public FaceTemplateResponse(List<FaceTemplateBean> templates) {
        this.templates = templates;
    }

    public List<FaceTemplateBean> getTemplates() {
        return templates;
    }
}
