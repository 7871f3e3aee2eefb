/*
 * Response wrapper whose data list holds elements of this same type.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import java.io.Serializable;
import java.util.List;

public class ResponseOrderDetailsDto implements Serializable {

    public List<ResponseOrderDetailsDto> data;

}
