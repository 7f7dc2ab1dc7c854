/*
 * Repairs a problem by storing a fixed integer in the target dictionary under a constant key.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class DictionaryIntRepair extends ReparationMechanism<MidLevelDocument,RepairSession>
{
	final PdfDictionary target;
	final long value;
	final DocumentContext context;	
   private static final String key = "".intern();

	DictionaryIntRepair( final DocumentContext context, final PdfDictionary target, final long value )
	{
		this.context = context;
		this.target = target;
		this.value = value;
	}
	
	@Override
	public void task( Problem<MidLevelDocument,RepairSession> problem, final RepairSession session )
	{
		// The cast keeps only the low 32 bits of value, so a long outside int range is stored
		// changed.
		target.put( key, new IntValue( (int)value ) );
	}	
}
