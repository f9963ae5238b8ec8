package com.wellelia.marcam;

import com.actionbarsherlock.app.SherlockFragment;

// WIP: filled by the collections work
public class IngresarPagos extends SherlockFragment {
}
