// Stand-in for the ad-mediation SDK's ad event; the screens only pass it on.
package com.drateno.mas.event;

public class Yodo1MasAdEvent
{
}
