// Stand-in for the ad-mediation SDK's error; the screens only pass it on.
package com.drateno.mas.error;

public class Yodo1MasError
{
}
