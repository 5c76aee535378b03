package com.eldabex.catalog.component.shimmer;

/**
 * El brillo animado de la biblioteca com.romainpiel.shimmer, en el paquete del proyecto.
 */
public class Shimmer extends com.romainpiel.shimmer.Shimmer {
}
