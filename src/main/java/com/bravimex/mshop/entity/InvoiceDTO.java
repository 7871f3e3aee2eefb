/*
 * Holds two invoice lists, combined and single, each of PdaInvoiceItemDTO entries.
 */
package com.bravimex.mshop.entity;

import java.util.ArrayList;

public class InvoiceDTO  {
	/**合单发票*/
	public ArrayList<PdaInvoiceItemDTO> combinedInvoices;
	/**单品发票*/
	public ArrayList<PdaInvoiceItemDTO> singleInvoices;
}
